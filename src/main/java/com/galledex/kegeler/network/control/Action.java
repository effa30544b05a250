package com.galledex.kegeler.network.control;

/**
 * What a controller request does; a Command carries it back to the screen.
 */
public enum Action {
    LOGIN, ULOGIN, LOGIN_CART,
    REG, UREG, AUTH_CODE_REG,
    AUTH_CODE_PASSWORD, HINTE_AUTH_CODE_PASSWORD, RESET_PASSWORD, HINTER_RESET_PASSWORD,
    NOTICE_CONTENT, CHECK_UPDATE, LOCAL_CACHE_SIZE
}
