/*
 * Tests Signer end to end. keytool creates a PKCS#12 key in a temporary folder, and a blank
 * one-page PDF is built in memory. After signing, the test rebuilds the detached CMS from the
 * signature's byte ranges and contents. It then checks the signer certificate's subject and
 * verifies the signature with that certificate's public key.
 */
package com.peltanor.xreport.pdf.signature;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.nio.file.Path;
import java.nio.file.Paths;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedData;
import org.bouncycastle.cms.SignerInformation;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoVerifierBuilder;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SignerTest {
	@TempDir
	Path dir;

	@Test
	void signsWithTheKeyOfAPkcs12File() throws Exception {
		String p12 = dir.resolve("test.p12").toString();
		// The key password equals the store password, because loadKey uses a single password for
		// both.
		Process keytool = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "keytool").toString(),
				"-genkeypair", "-alias", "test", "-keyalg", "RSA", "-keysize", "2048", "-dname", "CN=Test",
				"-validity", "2", "-storetype", "PKCS12", "-keystore", p12, "-storepass", "secret", "-keypass", "secret")
				.inheritIO().start();
		assertEquals(0, keytool.waitFor());

		ByteArrayOutputStream unsigned = new ByteArrayOutputStream();
		try (PDDocument doc = new PDDocument()) {
			doc.addPage(new PDPage());
			doc.save(unsigned);
		}

		Signer signer = new Signer();
		signer.loadKey(p12, "secret");
		ByteArrayOutputStream signedOs = new ByteArrayOutputStream();
		signer.sign(new ByteArrayInputStream(unsigned.toByteArray()), signedOs);
		byte[] signed = signedOs.toByteArray();

		try (PDDocument doc = PDDocument.load(signed)) {
			assertEquals(1, doc.getSignatureDictionaries().size());
			PDSignature sig = doc.getSignatureDictionaries().get(0);
			// The signature is detached, so the signed byte ranges are passed separately from the
			// /Contents blob.
			CMSSignedData cms = new CMSSignedData(new CMSProcessableByteArray(sig.getSignedContent(signed)), sig.getContents(signed));
			SignerInformation si = cms.getSignerInfos().getSigners().iterator().next();
			// The signer's certificate is looked up in the embedded chain by the SignerInfo's
			// issuer and serial.
			X509CertificateHolder cert = (X509CertificateHolder) cms.getCertificates().getMatches(si.getSID()).iterator().next();
			assertEquals("CN=Test", cert.getSubject().toString());
			// verify checks the SHA-256 digest of the byte ranges and the RSA signature over the
			// signed attributes.
			assertTrue(si.verify(new JcaSimpleSignerInfoVerifierBuilder().build(cert)));
		}
	}
}
