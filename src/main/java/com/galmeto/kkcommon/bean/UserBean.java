/*
 * Serializable public-field record of a user: id, nickname, avatar, vip flag, level and score.
 */
package com.galmeto.kkcommon.bean;

import java.io.Serializable;

public final class UserBean implements Serializable {
    public int id;
    public String nickname;
    public String avatar;
    public boolean vip;
    public int level;
    public int score;
}
