/*
 * Runs a command via su -c and blocks until it ends; only exit code 0 counts as success, and any
 * exception gives false.
 */
package com.solrerel.lockmaxvolume.shell;

public class RootShell {

    // 以 root 权限执行命令，返回是否成功
    public static boolean execute(String command) {
        try {
            Process process = Runtime.getRuntime().exec(new String[]{"su", "-c", command});
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        }
    }
}
