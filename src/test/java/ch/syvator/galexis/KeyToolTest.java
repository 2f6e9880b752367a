/*
 * Checks that KeyTool, with user.home pointed at a temporary folder, creates p2p/keystore on first
 * initialize. It also checks that a second KeyTool leaves those bytes unchanged, and that each
 * KeyTool gets a socket factory. user.home is restored in finally for later tests.
 */
package ch.syvator.galexis;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertNotNull;

import java.io.File;
import java.nio.file.Files;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class KeyToolTest {
  
  @Rule
  public TemporaryFolder home = new TemporaryFolder();
  
  @Test
  public void createsTheKeystoreOnceAndBuildsBothFactories() throws Exception {
    String userHome = System.getProperty("user.home");
    System.setProperty("user.home", home.getRoot().getPath());
    try {
      KeyTool first = new KeyTool();
      first.initialize();
      // The path under user.home where initialize is expected to write the keystore.
      File keystore = new File(home.getRoot(), "p2p/keystore");
      byte[] created = Files.readAllBytes(keystore.toPath());
      assertNotNull(first.m_socketfactory);
      assertNotNull(first.m_serversocketfactory);
      
      KeyTool second = new KeyTool();
      second.initialize();
      assertArrayEquals(created, Files.readAllBytes(keystore.toPath()));
      assertNotNull(second.m_socketfactory);
    } finally {
      System.setProperty("user.home", userHome);
    }
  }
}
