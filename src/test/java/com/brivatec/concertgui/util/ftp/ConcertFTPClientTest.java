package com.brivatec.concertgui.util.ftp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.mockftpserver.fake.FakeFtpServer;
import org.mockftpserver.fake.UserAccount;
import org.mockftpserver.fake.filesystem.DirectoryEntry;
import org.mockftpserver.fake.filesystem.FileEntry;
import org.mockftpserver.fake.filesystem.UnixFakeFileSystem;

/**
 * The map upload program against an FTP server on loopback, on the FTP port the program uses (21).
 */
public class ConcertFTPClientTest {

    private static final String KML = "<kml>\n<Placemark><name>Site 1</name></Placemark>\n</kml>\n";

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    private final FakeFtpServer server = new FakeFtpServer();
    private final UnixFakeFileSystem files = new UnixFakeFileSystem();

    @Before
    public void pointAtThisMachine() throws Exception {
        File kml = folder.newFile("autoKMLTest.kml");
        Files.write(kml.toPath(), KML.getBytes("UTF-8"));
        System.setProperty("concert.ftp.host", "127.0.0.1");
        System.setProperty("concert.ftp.file", kml.getPath());
        files.add(new DirectoryEntry("/maps"));
        server.setFileSystem(files);
        server.setServerControlPort(21);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void storesTheKmlFile() throws Exception {
        start("<FTP_USERNAME>", "<FTP_PASSWORD>");

        assertNull(ConcertFTPClient.putFile(null));

        FileEntry stored = (FileEntry) files.getEntry("/maps/autoKMLTest.kml");
        ByteArrayOutputStream content = new ByteArrayOutputStream();
        try (InputStream in = stored.createInputStream()) {
            for (int b; (b = in.read()) != -1;) {
                content.write(b);
            }
        }
        // The program stores in FTP's ASCII mode, whose line ends are CRLF on the wire.
        assertEquals(KML, content.toString("UTF-8").replace("\r\n", "\n"));
    }

    @Test
    public void refusedLoginIsReported() throws Exception {
        start("<FTP_USERNAME>", "another password");

        assertEquals("Failed to Login to the FTP Server.", ConcertFTPClient.putFile(null));
        assertFalse(files.exists("/maps/autoKMLTest.kml"));
    }

    private void start(String user, String password) throws InterruptedException {
        server.addUserAccount(new UserAccount(user, password, "/maps"));
        server.start();
        for (int i = 0; i < 100 && !server.isStarted(); i++) {
            Thread.sleep(50);
        }
    }
}
