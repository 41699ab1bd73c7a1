/*
 * Static identity and debug settings, read by MainActivity.ucSdkInit when it builds the SDK
 * parameters.
 */
package com.brivovia.ucgamesdk;

public class UCSdkConfig {
    public static int cpId = 44561;          // CP ID，请保证与您的游戏在UC注册的一致
    public static int gameId = 540332;       // 游戏ID，请保证与您的游戏在UC注册的一致
    public static int serverId = 0;          // 服务器ID，不设置请赋值为0
    public static boolean debugMode = false; // 调试模式
}
