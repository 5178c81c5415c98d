package com.cyverex.recchat.Models;

/**
 * One recorded call in the audio list; size and time are already formatted for display.
 */
public class Audio {
    private String name;
    private String path;
    private String size;
    private String time;
    private String source;

    public Audio(String name, String path, String size, String time, String source) {
        this.name = name;
        this.path = path;
        this.size = size;
        this.time = time;
        this.source = source;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getSize() {
        return size;
    }

    public String getTime() {
        return time;
    }

    public String getSource() {
        return source;
    }
}
