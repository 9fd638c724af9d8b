/*
 * Stand-in for cn.sharesdk.framework.Platform (MobTech's ShareSDK, which no registry serves),
 * written from its one caller (com.quamebex.ShareMenu), which only names the type in its
 * PlatformActionListener. No sharing platform is rebuilt, so no instance is ever made: the
 * stand-in's OnekeyShare reports its outcome with a null platform.
 */
package cn.sharesdk.framework;

public class Platform {

    private Platform() {
    }
}
