package com.jalvizo.fuwumofang.View.fragment.manage.customerinfo;

/**
 * Gson model of the reply to adding, editing or deleting a customer or contact: the status and
 * the server's message, as in ResponseBean1.
 */
public class AddResponseBean extends ResponseBean1 {
}
