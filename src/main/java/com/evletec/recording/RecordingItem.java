package com.evletec.recording;

public class RecordingItem {
    public int index;
    public String name, path;
    public int status;

    public RecordingItem() {
        index = -1;
        name = "";
        path = "";
        status = -1;
    }

    public RecordingItem(int index, String name, String filepath) {
        this.index = index;
        this.name = name;
        this.path = filepath;
        this.status = -1;
    }

}
