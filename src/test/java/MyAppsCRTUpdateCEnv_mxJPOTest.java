/*
 * Tests the update program by running mxMain against a temporary Properties file named by the
 * Context, then loading the file again and comparing it with expected properties. Each test writes
 * the fixed store first and builds its expectation from that file as loaded, adding only the
 * changes the input should cause. One test sets the system property that supplies the licence
 * manager's roles and clears it afterwards. Another calls updateService directly inside a Matrix
 * read-write transaction and commits before reading.
 */
import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import com.dassault_systemes.i3dx.appsmodel.matrix.Matrix;

import java.io.IOException;
import java.io.Reader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Properties;

import matrix.db.Context;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MyAppsCRTUpdateCEnv_mxJPOTest {

    /**
     * Only environment EU1 exists, with two services, so input naming US2 has no environment to
     * act on.
     */
    private static final String STORE = "environment.EU1=\n"
            + "service.EU1_Custom.url=https://old/custom\nservice.EU1_Custom.roles=ABC\n"
            + "service.EU1_SWYM.url=https://old/swym\nservice.EU1_SWYM.roles=IFW\n";

    @TempDir
    Path dir;

    private Path store() throws IOException {
        return Files.writeString(dir.resolve("store.properties"), STORE);
    }

    private Properties read(Path store) throws IOException {
        Properties properties = new Properties();
        try (Reader in = Files.newBufferedReader(store)) {
            properties.load(in);
        }
        return properties;
    }

    private int run(Path store, String input) throws IOException {
        Path file = Files.writeString(dir.resolve("input.txt"), input);
        // The input file's path is the program's only argument.
        return new MyAppsCRTUpdateCEnv_mxJPO().mxMain(new Context(store.toString()), new String[] {file.toString()});
    }

    /**
     * Fields hold name/value pairs, so i steps by two; for example, i = 0 sets
     * service.NAME.environment to EU1.
     */
    private void expectCreated(Properties expected, String name, String url, String synchro, String ticket,
            String type, String key, String roles) {
        String[] fields = {"environment", "EU1", "url", url, "synchro", synchro, "ticket", ticket, "type", type,
                "key", key, "roles", roles};
        for (int i = 0; i < fields.length; i += 2) {
            expected.setProperty("service." + name + "." + fields[i], fields[i + 1]);
        }
    }

    @Test
    void updatesAndCreatesServicesOfExistingEnvironments() throws IOException {
        Path store = store();
        // Read before the run, so every key the input should not touch keeps its original value.
        Properties expected = read(store);

        // The expectation below shows that the US2 line, the 3DSPACE line with an empty URL and
        // the four-field line all leave the store unchanged.
        assertEquals(0, run(store, "EU1;Custom;https://new/custom\n"
                + "EU1;3DSWYM;https://new/swym\n"
                + "EU1;3DPASSPORT;https://new/passport\n"
                + "EU1;Widget;https://new/widget\n"
                + "US2;3DSWYM;https://new/us2\n"
                + "EU1;3DSPACE;\n"
                + "EU1;Custom;https://four;fields\n"));

        expected.setProperty("service.EU1_Custom.url", "https://new/custom");
        expected.setProperty("service.EU1_SWYM.url", "https://new/swym");
        // Updating SWYM appends MPU and UAU to the existing IFW role.
        expected.setProperty("service.EU1_SWYM.roles", "IFW,MPU,UAU");
        expectCreated(expected, "EU1_PASSPORT", "https://new/passport", "synchronize", "ticket", "1", "PASSPORT_URL",
                "IFW");
        expectCreated(expected, "EU1_Widget", "https://new/widget", "synchro", "ticket", "3", "Widget_URL", "");
        assertEquals(expected, read(store));
    }

    @Test
    void wrongArgumentCountLeavesTheStoreAsItWas() throws IOException {
        Path store = store();

        assertEquals(1, new MyAppsCRTUpdateCEnv_mxJPO().mxMain(new Context(store.toString()), new String[0]));
        // Comparing bytes, not properties, shows the file was not rewritten at all, since
        // Properties.store would add a header comment.
        assertArrayEquals(STORE.getBytes(), Files.readAllBytes(store));
    }

    @Test
    void driveTakesThePlatformLicenseFirstManagerRoles() throws IOException {
        Path store = store();
        Properties expected = read(store);
        System.setProperty("platform.license.first.manager", "ADM,VPLMAdmin");
        try {
            assertEquals(0, run(store, "EU1;3DDRIVE;https://new/drive\n"));
        } finally {
            // Cleared in finally so a failing assertion cannot leave the roles set for later
            // tests.
            System.clearProperty("platform.license.first.manager");
        }

        expectCreated(expected, "EU1_DRIVE", "https://new/drive", "resources/ENOCsm/3ddriveusr/synchro",
                "resources/ENOCsm/3ddriveusr/ticket", "2", "", "ADM,VPLMAdmin");
        assertEquals(expected, read(store));
    }

    @Test
    void updateServiceWithoutRolesKeepsTheRoles() throws Exception {
        Path store = store();
        Matrix matrix = new Matrix(new Context(store.toString()));
        matrix.beginTransactionReadWrite();

        new MyAppsCRTUpdateCEnv_mxJPO().updateService(matrix, "EU1_SWYM", "https://new/swym");
        matrix.commit();

        Properties stored = read(store);
        assertEquals("https://new/swym", stored.getProperty("service.EU1_SWYM.url"));
        // The roles fetched from the store survive the update unchanged.
        assertEquals("IFW", stored.getProperty("service.EU1_SWYM.roles"));
    }
}
