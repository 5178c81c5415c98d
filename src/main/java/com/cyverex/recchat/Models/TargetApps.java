package com.cyverex.recchat.Models;

/**
 * One row of the Target apps screen: the app's name, whether it is selected and the preference
 * key its switch is saved under.
 */
public class TargetApps {
    private boolean selected;
    private String name;
    private String preferenceName;

    public TargetApps(boolean selected, String name, String preferenceName) {
        this.selected = selected;
        this.name = name;
        this.preferenceName = preferenceName;
    }

    public boolean isSelected() {
        return selected;
    }

    public String getName() {
        return name;
    }

    public String getPreferenceName() {
        return preferenceName;
    }
}
