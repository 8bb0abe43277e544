/*
 * Holds one broadcast setting as a name paired with a public, mutable boolean value.
 */
package com.github.ixrara.mythsandlegends.configs;

public class BroadcastConfig {
    public String settingName;
    public boolean settingValue;

    public BroadcastConfig(String settingName, boolean settingValue) {
        this.settingName = settingName;
        this.settingValue = settingValue;
    }
}
