// Stands in for EasyPopup 1.1.x (com.zyyoona7.popup.EasyPopup), which is not served: the concrete popup.
package com.zyyoona7.popup;

public class EasyPopup extends BasePopup<EasyPopup> {

    public static EasyPopup create() {
        return new EasyPopup();
    }
}
