/*
 * An AppBarAction that AppBarPopupMenu turns into a separator line; the no-argument form tags it
 * with a random UUID string.
 */
package com.zalvolia.my.components.appbar;

import java.util.UUID;

public class AppBarSeparatorAction extends AppBarAction {

    public AppBarSeparatorAction(){
        super(UUID.randomUUID().toString(), 0);
    }

    public AppBarSeparatorAction(Object tag){
        super(tag, 0);
    }
}
