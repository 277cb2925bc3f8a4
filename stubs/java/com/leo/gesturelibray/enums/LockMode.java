// Stand-in for the gesture lock library's (com.leo.gesturelibray) LockMode: the four jobs a CustomLockView can do.
package com.leo.gesturelibray.enums;

public enum LockMode {
    SETTING_PASSWORD, EDIT_PASSWORD, VERIFY_PASSWORD, CLEAR_PASSWORD
}
