// Stands in for Android-PickerView's wheelview (com.contrarywind.interfaces.IPickerViewData), which is
// not served: an item that gives the text the picker shows for it.
package com.contrarywind.interfaces;

public interface IPickerViewData {
    String getPickerViewText();
}
