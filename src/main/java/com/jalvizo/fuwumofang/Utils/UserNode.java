package com.jalvizo.fuwumofang.Utils;

import java.io.Serializable;

/**
 * A user under a department in the department tree.
 */
public class UserNode implements Serializable {
    public String userid;
    public String username;
    public String avatar_file;
}
