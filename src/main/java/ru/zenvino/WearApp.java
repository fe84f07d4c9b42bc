/*
 * Starts the app's shared state: on process start it keeps itself in a static field and builds the
 * one WearEnumController, which activities reach through the static getController() and vibrate()
 * helpers.
 */
package ru.zenvino;

import android.app.Application;
import android.os.Vibrator;

import ru.zenvino.data.WearEnumController;

/**
 * Центральный класс приложения
 */
public class WearApp extends Application {
    /**
     * Set in onCreate, which the platform runs before any activity starts; until then both static
     * helpers fail.
     */
    private static WearApp instance;
    private WearEnumController controller;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        this.controller = new WearEnumController(this);
    }

    public static WearEnumController getController() {
        return ((WearApp)instance).controller;
    }

    /**
     * Включить вибро
     */
    public static void vibrate() {
        // Buzzes for 400 ms; any failure, such as a missing vibrator, is swallowed.
        try {
            ((Vibrator)instance.getSystemService(VIBRATOR_SERVICE)).vibrate(400);
        } catch (Throwable ignore) {}
    }

}
