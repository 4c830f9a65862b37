package com.widget.view.beauty;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

public class Dcraw {

    private static Queue pendingFiles = new LinkedList();
    public static List completedFiles = new ArrayList();

    // Flags marking each of the three native dcraw libraries as busy while it runs.
    private static boolean dcraw1Running = false;
    private static boolean dcraw2Running = false;
    private static boolean dcraw3Running = false;

    private static Thread threadOne = new Thread();
    private static Thread threadTwo = new Thread();
    private static Thread threadThree = new Thread();
    private static Thread threadFour = new Thread();

    static {
        // A library that fails to load is ignored here. Calling it later throws
        // UnsatisfiedLinkError, which run_dcraw catches as an Error.
        // Loading all 3 dcraw libraries
        try { System.loadLibrary("dcraw1"); } catch(UnsatisfiedLinkError e) { }
        try { System.loadLibrary("dcraw2"); } catch(UnsatisfiedLinkError e) { }
        try { System.loadLibrary("dcraw3"); } catch(UnsatisfiedLinkError e) { }

    }

    // This method is the entry point of the dcraw execution. Preparing the required parameters
    // and calling private method to run dcraw algorithm.
    public static int DecodeRaw(String filename, String absolute_path){
        // Slot 0 is the program-name position of a C argv. -w asks dcraw for the camera white
        // balance.
        String[] argv = { absolute_path, "-w", filename };
        return run_dcraw(argv);
    }

    // This method is the entry point of the dcrawExtractExif execution. Preparing the required parameters
    // and calling private method to run dcraw algorithm.
    public static int ExtractExif(String file_param, String ExtractExif_param){
        // -i identifies the file and -v makes the output verbose.
        String[] argv = { ExtractExif_param, "-i", "-v", file_param };
        return run_dcraw(argv);
    }

    // This method is the entry point of the dcrawExtractThumb execution. Preparing the required parameters
    // and calling private method to run dcraw algorithm.
    public static int ExtractThumb(String file_param, String ExtractThumb_param){
        // -e extracts the embedded thumbnail.
        String[] argv = { ExtractThumb_param, "-e", file_param };
        return run_dcraw(argv);
    }

    // All run_dcraw calls will be fed here where the dcraw be executed by getting a lock.
    private static int run_dcraw(String[] argv){
        // Each library whose flag is clear runs in turn, so with none busy all three run the same
        // arguments and the last status is returned. Any Error leaves result at the last completed
        // status, or 0 if none finished.
        int result = 0;
        try {
            if (!dcraw1Running) {
                dcraw1Running = true;
                try { result = dcraw1( argv.length, argv ); } finally { dcraw1Running = false; }
            }

            if (!dcraw2Running) {
                dcraw2Running = true;
                try { result = dcraw2( argv.length, argv ); } finally { dcraw2Running = false; }
            }

            if (!dcraw3Running) {
                dcraw3Running = true;
                try { result = dcraw3( argv.length, argv); } finally { dcraw3Running = false; }
            }
        } catch (  Error t ) {
            // do nothing for now
        }
        return result;
    }

    public static boolean canDecode(String filename) {
        String argv[] = { "dcraw", "-i", filename };

        // Status 0 also comes back when no library ran or an Error was caught.
        return run_dcraw(argv) != 0;
    }

	public static native int dcraw1(int argc_prog, String[] argv_prog);

	public static native int dcraw2(int argc_prog, String[] argv_prog);

	public static native int dcraw3(int argc_prog, String[] argv_prog);
}
