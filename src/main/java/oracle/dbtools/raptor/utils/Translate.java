/*
 * Looks up display strings by key in a Properties table loaded from the bundled prompts.xml, and
 * falls back to the key with underscores turned into spaces. When the system property
 * raptor.translate names a file, that file is loaded on top of the bundled prompts, each missing
 * key is added to the table, and a timer task writes the whole table back to that file. Every
 * translate call runs init first, and a pending-write flag is shared between translate and the
 * write task.
 */
package oracle.dbtools.raptor.utils;

import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Timer;
import java.util.TimerTask;

/**
 * A quick class to write out missing prompts. These strings will be made available for translation/localization.
 *
 * To enable the writing of prompts add the following property which specifies the location for the prompt properties file.
 * -Draptor.translate=<filename>
 */
public class Translate {
  private static Properties props = null;
  private static BufferedOutputStream out = null;
  private static final String propName = "raptor.translate";
  private static boolean writable = false;
  private static boolean pendingWrite = false;
  private static Timer writeTimer = null;

  /**
   * The writable flag is re-read from the system property on every call. When it is unset and the
   * table exists, init returns at once; when it is set, both files are reloaded on every call.
   */
  public synchronized static void init() {
    writable = System.getProperty(propName) != null;
    if (writeTimer == null && writable)
      writeTimer = new Timer();
    if (props != null && !writable)
      return;
    try {
      if (props == null)
        props = new Properties();
      props.loadFromXML(Translate.class.getResourceAsStream("prompts.xml"));
      // Loaded second, so entries in the translate file replace bundled entries with the same key.
      if (writable)
        props.loadFromXML(new FileInputStream(System.getProperty(propName)));
    } catch (Exception e) {
      System.err.println("Could not load Transation file.");
    }
  }

  public static String translate(String key) {
    if (key == null)
      return null;
    init();
    String value = props == null ? null : (String)props.get(key);

    if (value == null) {
      // For example, "help_me" becomes "help me".
      value = key.replace('_', ' ');
      // Storing the fallback makes later lookups hit, and puts the key into the table that gets
      // written out.
      props.put(key, value);
      // Only one write is scheduled at a time: misses within the one-second delay share it, and
      // the flag is cleared by the task once it has written.
      if (writable && !pendingWrite) {
        pendingWrite = true;
        writeTimer.schedule(getWriteTask(), 1000);
      }
    }

    return value;
  }

  public static WriteTask getWriteTask() {
    // WriteTask is an inner class, so it needs an enclosing instance; a new Translate is made just
    // for that.
    return new Translate().getNewWriteTask();
  }
    public WriteTask getNewWriteTask() {
    return new WriteTask();
  }

  public class WriteTask extends TimerTask {
    public WriteTask() {
      super();
    }

    public void run() {
      // Write the collected prompts back to the translate file
      try {
        // Opening the file truncates it, so the stored table must hold every prompt, not just the
        // new ones.
        out =
            new BufferedOutputStream(new FileOutputStream(System.getProperty(propName)));
      } catch (FileNotFoundException e) {
        e.printStackTrace();
      }

      if (out != null) {
        try {
          props.storeToXML(out, "Generated On:", "UTF-8");
        } catch (IOException e) {
          e.printStackTrace();
        }
      }
      // Clearing the flag lets the next missing key schedule another write.
      pendingWrite = false;
    }
  }

  public static void main(String[] args) {
    System.out.println("file:" + translate("file"));
    System.out.println("help_me:" + translate("help_me"));
  }
}
