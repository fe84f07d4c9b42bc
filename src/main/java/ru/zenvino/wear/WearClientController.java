package ru.zenvino.wear;

import android.content.Context;
import android.content.Intent;

import com.zalvolia.my.wearcommons.WearChallenge;
import com.zalvolia.my.wearcommons.WearCodebookData;
import com.zalvolia.my.wearcommons.WearDevice;
import com.zalvolia.my.wearcommons.WearDeviceType;
import com.zalvolia.my.wearcommons.WearSettings;

import java.util.List;

public interface WearClientController {
    WearDeviceType getDeviceType();

    /**
     * Проверяет - готов ли контроллер к работе
     * @return true - можно инициализировать контроллер, false - иначе
     */
    boolean isReady();

    /**
     * Посылает программу часу на подпись
     * @return успешность посылки
     */
    boolean sendChallenge(WearDevice device, WearChallenge challenge);

    boolean supportsOnBoardResponseComputation();

    /**
     * Создает запрос на подключение девайса
     * @return true - запрос успешно создан, иначе - false
     */
    boolean sendConnectRequest(WearDevice device);

    /**
     * Подтверждает подключение девайса
     * @return true - запрос успешно создан, иначе - false
     */
    boolean confirmConnectRequest(WearDevice device, String code, String token);

    /**
     * Отменяет подключение к девайсу
     */
    void disconnectDevice(WearDevice device);

    /**
     * Посылает код-книгу данных на часы
     * @return true - запрос успешно создан, иначе - false
     */
    boolean sendCodebook(WearDevice device, WearCodebookData data);

    /**
     * May block while peers are searched. An implementation may throw when the device lacks the
     * required service.
     */
    List<WearDevice> getAvailableDevices();

    /**
     * Builds the intent that starts pairing with the given device.
     */
    Intent getPairingActivityIntent(Context context, WearDevice wearDevice);

    /**
     * true means the settings were sent, not that the device applied them.
     */
    boolean sendSettings(WearDevice wearDevice, WearSettings settings);

    /**
     * true means the pairing query was sent; the device's answer comes separately.
     */
    boolean isPaired(WearDevice wearDevice);
}
