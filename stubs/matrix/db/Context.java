package matrix.db;

/**
 * Stand-in for the platform: the session handed to a program. Here it names the stand-in
 * database, one java.util.Properties file.
 */
public class Context {

    private final String storePath;

    public Context(String storePath) {
        this.storePath = storePath;
    }

    public String getStorePath() {
        return storePath;
    }
}
