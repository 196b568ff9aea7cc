package calrira.io;

import java.io.OutputStream;

/**
 * Where a program's output goes: the console, or an output window.
 */
public interface OutputSink {

   /**
    * Writes s as it is; any line end comes from outputln or from s itself.
    */
   public void output(String s);

   public void outputln(String s);

   /** The byte stream under this sink, or null if it has none. */
   public OutputStream getRawOutputStream();
}
