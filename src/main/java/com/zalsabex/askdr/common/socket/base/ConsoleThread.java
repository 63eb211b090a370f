/*
 * Standalone console reader: a DataInputStream over System.in that, run as a Runnable, keeps
 * reading whatever bytes are available and prints only their count; main starts it on a new
 * thread.
 */
package com.zalsabex.askdr.common.socket.base;

import java.io.DataInputStream;
import java.io.IOException;

public class ConsoleThread extends DataInputStream implements Runnable{

    private boolean isReadStop = false;

    public ConsoleThread() {
        super(System.in);
    }

    public void run() {
        while(!isReadStop){
            try {
                // available() may return 0, which gives an empty buffer and prints 0 on that pass.
                int len = this.available();
                byte[] buf = new byte[len];
                this.read(buf, 0, len);
                System.out.println(len);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    public static void main(String[] args) {
        new Thread(new ConsoleThread()).start();
    }

}
