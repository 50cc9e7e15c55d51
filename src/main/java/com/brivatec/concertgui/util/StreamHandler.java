package com.brivatec.concertgui.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
 * Drains one output stream of a child process and prints each line with the stream's type.
 */
class StreamHandler extends Thread {

    private InputStream is;
    private String type;

    StreamHandler(InputStream is, String type) {
        this.is = is;
        this.type = type;
    }

    public void run() {
        try {
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            String line;
            while ((line = reader.readLine()) != null) {
                System.out.println(type + ">" + line);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
