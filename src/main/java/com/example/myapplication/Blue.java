/*
 * Drives a receipt printer over a Bluetooth RFCOMM socket. A worker thread opens the socket and
 * its output stream, and the listener hears the outcome on the main thread. Every print call turns
 * its text or control code into bytes and sends them through one shared write helper. The socket
 * and stream fields are shared state: the connecting thread sets them and the print calls read
 * them, so printing has to wait until onConnected has fired, and finish ends the session.
 */
package com.example.myapplication;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.os.Handler;
import android.os.Looper;

import java.io.OutputStream;
import java.util.UUID;

/**
 * ESC/POS receipt printer on a Bluetooth serial (SPP) socket. connectPrinter connects off the main
 * thread and calls the listener on the main thread; the print calls write to the socket directly.
 * Align: 100 centre, 101 right, 102 left.
 */
public class Blue {
    private static final UUID SPP_UUID = UUID.fromString("00001101-0000-1000-8000-00805F9B34FB");
    private BluetoothDevice device;
    private BluetoothSocket socket;
    /**
     * Stays null until a connection succeeds. write and finish catch the resulting exception, so
     * print calls made before onConnected send nothing.
     */
    private OutputStream out;

    public interface PrinterConnectListener {
        void onConnected();
        void onFailed();
    }

    public Blue(BluetoothDevice device) {
        this.device = device;
    }

    public void connectPrinter(final PrinterConnectListener listener) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean ok;
                try {
                    socket = device.createRfcommSocketToServiceRecord(SPP_UUID);
                    socket.connect();
                    out = socket.getOutputStream();
                    ok = true;
                } catch (Exception e) {
                    ok = false;
                }
                // Copied into a final local because the anonymous Runnable below captures it.
                final boolean connected = ok;
                // Posting to the main looper lets the listener touch views. Each attempt reports
                // exactly one of onConnected or onFailed.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        if (connected) listener.onConnected(); else listener.onFailed();
                    }
                });
            }
        }).start();
    }

    /**
     * Anything other than 100 or 101 falls through to left. For example, 101 sends 1B 61 02, while
     * 102 and unknown codes both send n = 0.
     */
    public void setAlign(int align) {
        // ESC a n: 0 left, 1 centre, 2 right
        write(new byte[]{0x1B, 0x61, (byte) (align == 100 ? 1 : align == 101 ? 2 : 0)});
    }

    public void printText(String text) {
        try {
            // GBK is the byte encoding the printer receives. If encoding fails, the text is
            // dropped and nothing is sent.
            write(text.getBytes("GBK"));
        } catch (Exception e) {
        }
    }

    public void addNewLine() {
        write(new byte[]{0x0A});
    }

    public void printLine() {
        // Thirty-two dashes followed by a line feed draw one separator rule.
        printText("--------------------------------");
        addNewLine();
    }

    public void feedPaper() {
        // ESC d n: print and feed n lines
        write(new byte[]{0x1B, 0x64, 4});
    }

    public void finish() {
        try {
            out.flush();
            socket.close();
        } catch (Exception e) {
        }
    }

    /**
     * Every print call ends here. An I/O error is caught and ignored, so callers never see it.
     */
    private void write(byte[] bytes) {
        try {
            out.write(bytes);
        } catch (Exception e) {
        }
    }
}
