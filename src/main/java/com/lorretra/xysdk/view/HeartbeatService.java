/*
 * Keeps a background thread that calls ApiClient.sendHeartbeat about once a minute. A start intent
 * launches a new thread. Two static volatile fields shared with the threads decide when each
 * thread quits: running, which the thread clears and a finish intent sets, and generation, which
 * each start and onDestroy increment so that older threads see a mismatch and stop.
 */
package com.lorretra.xysdk.view;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import com.lorretra.xysdk.api.ApiClient;

public class HeartbeatService extends Service {
    /**
     * False while a heartbeat thread is active; setting it to true tells that thread to stop.
     */
    private static volatile boolean running = true;

    private static volatile int generation;

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onDestroy() {
        generation++;
        super.onDestroy();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null) {
            if ("com.lorretra.xysdk.heart_action_start".equals(intent.getAction())) {
                running = true;
                generation++;
                (new Thread(new HeartbeatService.HeartbeatRunnable(generation))).start();
            } else if ("com.lorretra.xysdk.heart_action_finish".equals(intent.getAction()) && !running) {
                running = true;
            }
        }

        // 1 is START_STICKY. A restart can deliver a null intent, which the check above skips.
        return 1;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    private class HeartbeatRunnable implements Runnable {
        private final int generation;

        private HeartbeatRunnable(int generation) {
            this.generation = generation;
        }

        // Sends a heartbeat, then waits up to 20 x 3 s; stops as soon as the flag is set again
        @Override
        public void run() {
            HeartbeatService.running = false;

            while (true) {
                try {
                    ApiClient.sendHeartbeat();
                    boolean stopRequested = false;

                    for (int i = 0; i < 20; i++) {
                        // Checked every 3 s. A thread built with generation 5 exits at its next
                        // check once another start or onDestroy has made the value 6. After 20
                        // quiet checks, about 60 s, the outer loop sends the next heartbeat.
                        if (!HeartbeatService.running && generation == HeartbeatService.generation) {
                            Thread.sleep(3000L);
                            continue;
                        }

                        stopRequested = true;
                        break;
                    }

                    if (stopRequested) {
                        return;
                    }
                } catch (InterruptedException e) {
                    // An interrupt only restarts the outer loop, which sends a heartbeat at once.
                    e.printStackTrace();
                }
            }
        }
    }
}
