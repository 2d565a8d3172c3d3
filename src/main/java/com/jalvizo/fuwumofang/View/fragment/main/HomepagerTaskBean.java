package com.jalvizo.fuwumofang.View.fragment.main;

import java.io.Serializable;

/**
 * Passed with the login intent to the main screen.
 */
public class HomepagerTaskBean implements Serializable {

}
