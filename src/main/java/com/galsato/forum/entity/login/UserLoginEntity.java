/*
 * An ActiveAndroid model mapped to the UserLogin table, with a username and a long logintime per
 * row; rows are stored and read through the inherited Model methods.
 */
package com.galsato.forum.entity.login;

import com.activeandroid.Model;
import com.activeandroid.annotation.Column;
import com.activeandroid.annotation.Table;

@Table(name = "UserLogin")
public class UserLoginEntity extends Model {
    @Column(name = "username")
    private String username;
    @Column(name = "logintime")
    private long logintime;

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public long getLogintime() {
        return logintime;
    }

    public void setLogintime(long logintime) {
        this.logintime = logintime;
    }
}
