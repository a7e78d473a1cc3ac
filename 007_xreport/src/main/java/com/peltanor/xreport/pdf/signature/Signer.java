/*
 * Signs a PDF with a key taken from a PKCS#12 file, in two calls that must come in order. loadKey
 * fills the two fields from the first key entry in the keystore. sign then loads the PDF, adds a
 * signature dictionary and saves it incrementally. During that save PDFBox calls createSignature
 * back with the bytes to be signed, and it builds the CMS blob from the key and chain that loadKey
 * stored. sign reads both fields without checking them, so calling it before a successful loadKey
 * leaves nothing to sign with.
 */
package com.peltanor.xreport.pdf.signature;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.security.KeyStore;
import java.security.PrivateKey;
import java.security.cert.Certificate;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;

import org.apache.pdfbox.io.IOUtils;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.interactive.digitalsignature.PDSignature;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cms.CMSProcessableByteArray;
import org.bouncycastle.cms.CMSSignedDataGenerator;
import org.bouncycastle.cms.jcajce.JcaSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.ContentSigner;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;

/**
 * Signs a PDF with the first private key of a PKCS#12 file: one invisible approval signature
 * (detached PKCS#7) over the whole document, appended as an incremental update so an existing
 * AcroForm stays as it is.
 */
public class Signer
{
	/**
	 * Set together by loadKey and null until then; they also stay null if the keystore holds no
	 * key entry at all.
	 */
	PrivateKey		privateKey			= null;
	Certificate[]	certificateChain	= null;

	/**
	 * One password opens both the store and the key entry. The first key entry in the keystore's
	 * alias order wins, and any later key entries are ignored.
	 */
	public void loadKey(String p12File, String password) throws Exception
	{
		KeyStore keystore = KeyStore.getInstance("PKCS12");
		try (InputStream is = new FileInputStream(p12File))
		{
			keystore.load(is, password.toCharArray());
		}
		Enumeration<String> aliases = keystore.aliases();
		while (aliases.hasMoreElements())
		{
			String alias = aliases.nextElement();
			// Aliases that hold only a trusted certificate have no private key, so they are
			// skipped.
			if (keystore.isKeyEntry(alias))
			{
				privateKey = (PrivateKey) keystore.getKey(alias, password.toCharArray());
				certificateChain = keystore.getCertificateChain(alias);
				return;
			}
		}
	}

	public void sign(InputStream unsignedPdf, OutputStream signedPdf) throws IOException
	{
		PDDocument document = PDDocument.load(unsignedPdf);
		try
		{
			PDSignature signature = new PDSignature();
			signature.setFilter(PDSignature.FILTER_ADOBE_PPKLITE);
			signature.setSubFilter(PDSignature.SUBFILTER_ADBE_PKCS7_DETACHED);
			signature.setSignDate(Calendar.getInstance());

			// The lambda is not run here. PDFBox calls it during saveIncremental below, passing
			// the file's byte ranges with the signature placeholder left out.
			document.addSignature(signature, content -> createSignature(content));
			// The original bytes are written unchanged, followed by the update that holds the
			// signature.
			document.saveIncremental(signedPdf);
		}
		finally
		{
			document.close();
		}
	}

	/**
	 * The CMS signature of the signed byte ranges, with the certificate chain included.
	 */
	private byte[] createSignature(InputStream content) throws IOException
	{
		try
		{
			CMSSignedDataGenerator gen = new CMSSignedDataGenerator();
			// The algorithm name fixes both the digest (SHA-256) and the key type (RSA) of the
			// signature.
			ContentSigner signer = new JcaContentSignerBuilder("SHA256WithRSA").build(privateKey);
			gen.addSignerInfoGenerator(new JcaSignerInfoGeneratorBuilder(new JcaDigestCalculatorProviderBuilder().build())
					.build(signer, (X509Certificate) certificateChain[0]));
			gen.addCertificates(new JcaCertStore(Arrays.asList(certificateChain)));
			// false makes the CMS detached: only the signature is encoded, not the signed bytes.
			// PDFBox writes the DER result into the placeholder it reserved.
			return gen.generate(new CMSProcessableByteArray(IOUtils.toByteArray(content)), false).getEncoded();
		}
		catch (Exception e)
		{
			// The callback may only throw IOException, so any signing or encoding failure is
			// wrapped.
			throw new IOException(e);
		}
	}
}
