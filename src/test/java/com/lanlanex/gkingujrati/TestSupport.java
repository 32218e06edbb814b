/*
 * The server helpers swap the "stub.content.port" system property for the length of one check and
 * then put it back. row builds and binds a holder straight through the adapter, so tests read list
 * rows without a layout pass.
 */
package com.lanlanex.gkingujrati;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.net.ServerSocket;

import java.util.function.BooleanSupplier;

/**
 * Shared by the tests: the content server's stand-in (up, down or silent), waiting for Volley's answers on
 * the main looper, a list's row as its adapter binds it, and a text shown in a view.
 */
public final class TestSupport {
    private TestSupport() {
    }

    public static void startServer() {
        host.ContentServer.start();
    }

    /**
     * Polls the condition for up to 15 seconds. Between tries it runs queued main-looper tasks and
     * sleeps 20 ms so background threads can post their answers. A final idle runs whatever the
     * last answer posted before the caller asserts.
     */
    public static void idleUntil(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 15000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the check while the content server cannot be reached (its port points at a closed one). */
    public static void withServerDown(Runnable check) {
        // Binding to port 0 gets a free port, and try-with-resources closes it at once, so
        // connections to it are refused.
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        } catch (IOException e) {
            throw new AssertionError(e);
        }
        withServerAt(closed, check);
    }

    /** Runs the check while the content server takes requests and answers none. */
    public static void withServerSilent(Runnable check) {
        try (ServerSocket silent = new ServerSocket(0)) {
            // The socket stays open for the whole check but never accepts, so a client can connect
            // yet never gets a reply.
            withServerAt(silent.getLocalPort(), check);
        } catch (IOException e) {
            throw new AssertionError(e);
        }
    }

    private static void withServerAt(int port, Runnable check) {
        String server = System.getProperty("stub.content.port");
        System.setProperty("stub.content.port", String.valueOf(port));
        try {
            check.run();
        } finally {
            // Restored in finally so later checks see the previous port even when this one throws.
            System.setProperty("stub.content.port", server);
        }
    }

    /** The row at this position, made and bound by the list's adapter. */
    @SuppressWarnings({"unchecked", "rawtypes"})
    public static View row(RecyclerView list, int position) {
        RecyclerView.Adapter adapter = list.getAdapter();
        // Built outside the list's own layout, so any position can be read, including ones not on
        // screen. The returned view is not attached to the list.
        RecyclerView.ViewHolder holder = adapter.onCreateViewHolder(list, adapter.getItemViewType(position));
        adapter.onBindViewHolder(holder, position);
        return holder.itemView;
    }

    /** The text of the TextView with this id inside the view. */
    public static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }
}
