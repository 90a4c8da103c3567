/*
 * The start: brings up the backend stand-in and launches the app's launcher activity Index in Robolectric
 * as a phone would, with the main looper run in real time, and a short console for the host's part.
 * Run by the README start command (stubs/start), not by the test run.
 */
package com.solrenia.host;

import com.solrenia.driver.Index;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneGeocoder.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppConsole {
    private static final String HELP = "commands: screen | tap ID [N] | type ID TEXT | back | wait SECONDS"
            + " | fix LAT LNG | grant PERMISSION... | push KEY=VALUE... | shot FILE.png | quit"
            + "\n          tap \"TEXT\" | pick FILE | shoot FILE | choose ID N | menu ITEM | date YYYY-MM-DD | rate ID STARS | drag LAT LNG"
            + "\n          notifications | notification N | location off|on";

    @Test
    public void console() throws Exception {
        com.solrenia.stub.Backend.start();
        Host host = new Host();
        LinkedBlockingQueue<String> lines = new LinkedBlockingQueue<>();
        Thread reader = new Thread(() -> {
            try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
                String l;
                while ((l = in.readLine()) != null) lines.add(l);
            } catch (Exception ignored) {
                // stdin closed
            }
            lines.add("quit");
        });
        reader.setDaemon(true);
        reader.start();
        host.launch(Index.class);
        System.out.println(HELP);
        System.out.print("> ");
        System.out.flush();
        while (true) {
            String line = lines.poll();
            if (line == null) {
                host.run(50);
                continue;
            }
            String[] w = line.trim().split("\\s+", 3);
            try {
                switch (w[0]) {
                    case "": break;
                    case "quit": return;
                    case "screen": System.out.print(host.screen()); break;
                    case "tap":
                        if (w[1].startsWith("\"")) say(host.tapText(line.substring(line.indexOf('"') + 1, line.lastIndexOf('"'))), "nothing shows " + line.trim().substring(4));
                        else say(host.tap(w[1], w.length > 2 ? Integer.parseInt(w[2]) : 0), "no view #" + w[1]);
                        break;
                    case "type": say(host.type(w[1], w.length > 2 ? w[2] : ""), "no text field #" + w[1]); break;
                    case "back": host.back(); break;
                    case "wait": host.run((long) (Double.parseDouble(w[1]) * 1000)); break;
                    case "fix": host.fix(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
                    case "grant": host.grant(line.trim().substring(6).split("\\s+")); break;
                    case "push": {
                        Map<String, String> data = new LinkedHashMap<>();
                        for (String kv : line.trim().substring(5).split("\\s+")) {
                            String[] p = kv.split("=", 2);
                            data.put(p[0], p.length > 1 ? p[1] : "");
                        }
                        host.push(data);
                        break;
                    }
                    case "notifications": {
                        java.util.List<String> all = host.notifications();
                        for (int i = 0; i < all.size(); i++) System.out.println(i + " " + all.get(i));
                        say(!all.isEmpty(), "no notifications");
                        break;
                    }
                    case "notification": host.openNotification(Integer.parseInt(w[1])); break;
                    case "location": host.location(w[1].equals("on")); break;
                    case "shot": host.screenshot(new File(w[1])); System.out.println("wrote " + w[1]); break;
                    case "pick": host.pick(new File(w[1])); break;
                    case "shoot": host.shoot(new File(w[1])); break;
                    case "choose": say(host.choose(w[1], Integer.parseInt(w[2])), "no spinner #" + w[1] + " with item " + w[2]); break;
                    case "menu": say(host.menu(line.trim().substring(5)), "no popup menu item " + line.trim().substring(5)); break;
                    case "date": say(host.date(java.time.LocalDate.parse(w[1])), "no date picker on top"); break;
                    case "rate": say(host.rate(w[1], Integer.parseInt(w[2])), "no view #" + w[1]); break;
                    case "drag": say(host.drag(Double.parseDouble(w[1]), Double.parseDouble(w[2])), "no map on top"); break;
                    default: System.out.println(HELP);
                }
            } catch (Exception e) {
                System.out.println("error: " + e);
            }
            System.out.print("> ");
            System.out.flush();
        }
    }

    private static void say(boolean ok, String otherwise) {
        if (!ok) System.out.println(otherwise);
    }
}
