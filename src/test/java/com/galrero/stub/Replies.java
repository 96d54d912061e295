package com.galrero.stub;

import static org.junit.Assert.assertTrue;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.galrero.mhdxh.download.DownloadState;

import java.util.ArrayList;

/** A handler for a quote connection that keeps every message it gets, and waits for a request's reply. */
public final class Replies extends Handler {
    public final ArrayList<Message> messages = new ArrayList<Message>();

    public Replies() {
        super(Looper.getMainLooper());
    }

    @Override
    public void handleMessage(Message msg) {
        messages.add(Message.obtain(msg));
    }

    /** The reply (what 100) to request seq of command cmd, waited for on the main looper. */
    public DownloadState get(int cmd, int seq) throws Exception {
        final DownloadState[] found = new DownloadState[1];
        assertTrue("reply " + cmd, StandIns.await(() -> {
            for (Message m : messages) {
                if (m.what == 100 && m.arg1 == cmd && m.arg2 == seq) {
                    found[0] = (DownloadState) m.obj;
                }
            }
            return found[0] != null;
        }, 10000));
        return found[0];
    }
}
