/*
 * Sets up an SSL context from a JCEKS keystore in a p2p folder under the user's home directory,
 * creating the keystore with the JDK keytool program on first use. initialize loads the store,
 * checks that the expected alias exists, and builds key managers and trust managers from that same
 * store. It then keeps the client and server socket factories and the keystore in fields. The
 * constructor does nothing, so these fields stay null until initialize completes.
 */
package ch.syvator.galexis;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ServerSocketFactory;
import javax.net.SocketFactory;
import javax.net.ssl.KeyManager;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;

import org.apache.commons.codec.binary.Base64;

public class KeyTool {
  
  SocketFactory m_socketfactory;
  ServerSocketFactory m_serversocketfactory;
  KeyStore m_keystore;
public KeyTool(){
  
}

  public void initialize() throws Exception {
   
  String stringIdentity="galexis";
  String stringPassword="galexis";
  String stringName=null;
  

  // --- Create key store
  String stringHome=System.getProperty("user.home")+File.separator+"p2p";
  File fileHome=new File(stringHome);
  // Creates the folder and any missing parents so that keytool can write the store there.
  if(!fileHome.exists()) fileHome.mkdirs();
  
  String stringKeyStore=stringHome+File.separator+"keystore";
  File fileKeyStore=new File(stringKeyStore);
  
  // First run only: 16 random bytes, Base64-encoded, become the certificate's common name, and
  // keytool generates a 1024-bit RSA key pair under the alias with the same password for key and
  // store.
  if(!fileKeyStore.exists()) {
    System.out.println("Creating keystore...");

    byte[] arb=new byte[16];
    SecureRandom securerandom=SecureRandom.getInstance("SHA1PRNG");
    securerandom.nextBytes(arb);

    stringName=new String(new Base64().encode(arb));
    String[] arstringCommand={
      System.getProperty("java.home")+
      File.separator+"bin"+File.separator+"keytool",
      "-genkey",
      "-alias",
      stringIdentity,
      "-keyalg",
      "RSA",
      "-keysize",
      "1024",
      "-dname",
      "CN=\""+stringName+"\"",
      "-keystore",
      stringHome+File.separator+"keystore",
      "-keypass",
      stringPassword,
      "-storetype",
      "JCEKS",
      "-storepass",
      stringPassword
    };

    Process process=Runtime.getRuntime().exec(arstringCommand);
    
    // The exit code is read only after waitFor, so the keystore exists before it is opened below;
    // a nonzero code ends the JVM with -1.
    process.waitFor();

    if(process.exitValue()!=0) System.exit(-1);
  }
  
  
  char[] archPassword=stringPassword.toCharArray();
  
  FileInputStream fileinputstream=new FileInputStream(stringHome+File.separator+"keystore");
  
  KeyStore keystore=KeyStore.getInstance("JCEKS");  
  
  // Load failure ends the JVM with -3 and a missing alias with -2, keeping them apart from -1 for
  // keytool failure.
  try {keystore.load(fileinputstream,archPassword);}
  
  catch(IOException exception) 
  {
    System.out.println("Cannot load keystore.  Password may be wrong.");
    System.exit(-3);
  }
  
  if(!keystore.containsAlias(stringIdentity)) 
  {
    System.out.println("Cannot locate identity.");
    System.exit(-2);
  }

  KeyManagerFactory keymanagerfactory=KeyManagerFactory.getInstance("SunX509");          
  keymanagerfactory.init(keystore,archPassword);
  KeyManager[] arkeymanager=keymanagerfactory.getKeyManagers();

  TrustManagerFactory trustmanagerfactory=TrustManagerFactory.getInstance("SunX509");
  // The same keystore serves as the trust store, so peers are trusted only when their certificates
  // are in it.
  trustmanagerfactory.init(keystore);

  TrustManager[] artrustmanager=trustmanagerfactory.getTrustManagers();
  
  SSLContext sslcontext=SSLContext.getInstance("SSL");
  
  SecureRandom securerandom=SecureRandom.getInstance("SHA1PRNG");
  
  sslcontext.init(arkeymanager,artrustmanager,securerandom);

  m_socketfactory=sslcontext.getSocketFactory();
  m_serversocketfactory=sslcontext.getServerSocketFactory();
  m_keystore=keystore;
}
}
