import java.util.Arrays;

import matrix.db.Context;

/**
 * Stand-in for the platform's program runner: opens a context on the store file and runs the
 * program with the arguments that follow it, exiting with what mxMain returns.
 */
public class RunProgram {

    public static void main(String[] args) {
        if (args.length < 1) {
            System.err.println("usage: RunProgram <store file> <program arguments...>");
            System.exit(1);
        }
        Context context = new Context(args[0]);
        System.exit(new MyAppsCRTUpdateCEnv_mxJPO().mxMain(context, Arrays.copyOfRange(args, 1, args.length)));
    }
}
