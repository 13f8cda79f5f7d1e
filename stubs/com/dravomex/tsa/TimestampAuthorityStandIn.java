/*
 * Stand-in for an RFC 3161 time-stamp authority (an outside server that can't be had here).
 * A small HTTP server on a local port that answers time-stamp requests with tokens made by
 * BouncyCastle's TimeStampResponseGenerator, signed with a key pair and a self-signed
 * certificate that it makes when it starts. Not part of the product.
 * Start: java com.dravomex.tsa.TimestampAuthorityStandIn [port] (or -Dtsa.port=...; 0 takes a free port);
 * it prints the URL to give to TimestampServer.
 */
package com.dravomex.tsa;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.cert.X509Certificate;
import java.util.Collections;
import java.util.Date;
import java.util.concurrent.atomic.AtomicLong;
import org.bouncycastle.asn1.ASN1ObjectIdentifier;
import org.bouncycastle.asn1.x500.X500Name;
import org.bouncycastle.asn1.x509.Extension;
import org.bouncycastle.asn1.x509.ExtendedKeyUsage;
import org.bouncycastle.asn1.x509.KeyPurposeId;
import org.bouncycastle.cert.X509CertificateHolder;
import org.bouncycastle.cert.jcajce.JcaCertStore;
import org.bouncycastle.cert.jcajce.JcaX509CertificateConverter;
import org.bouncycastle.cert.jcajce.JcaX509v3CertificateBuilder;
import org.bouncycastle.cms.jcajce.JcaSimpleSignerInfoGeneratorBuilder;
import org.bouncycastle.operator.DigestCalculator;
import org.bouncycastle.operator.jcajce.JcaContentSignerBuilder;
import org.bouncycastle.operator.jcajce.JcaDigestCalculatorProviderBuilder;
import org.bouncycastle.tsp.TSPAlgorithms;
import org.bouncycastle.tsp.TimeStampRequest;
import org.bouncycastle.tsp.TimeStampResponse;
import org.bouncycastle.tsp.TimeStampResponseGenerator;
import org.bouncycastle.tsp.TimeStampTokenGenerator;

public class TimestampAuthorityStandIn
{
	private final HttpServer server;
	private final X509Certificate certificate;
	private final TimeStampResponseGenerator generator;
	private final AtomicLong serial = new AtomicLong(1);

	private TimestampAuthorityStandIn(int port) throws Exception
	{
		KeyPairGenerator keys = KeyPairGenerator.getInstance("RSA");
		keys.initialize(2048);
		KeyPair pair = keys.generateKeyPair();
		X500Name name = new X500Name("CN=Time-stamp stand-in");
		Date now = new Date();
		// The certificate is valid from one minute before start to one day after, so a server left
		// running longer signs with an expired certificate, which a real authority would not.
		JcaX509v3CertificateBuilder builder = new JcaX509v3CertificateBuilder(name, BigInteger.valueOf(now.getTime()),
				new Date(now.getTime() - 60000L), new Date(now.getTime() + 86400000L), name, pair.getPublic());
		builder.addExtension(Extension.extendedKeyUsage, true, new ExtendedKeyUsage(KeyPurposeId.id_kp_timeStamping));
		X509CertificateHolder holder = builder.build(new JcaContentSignerBuilder("SHA256withRSA").build(pair.getPrivate()));
		certificate = new JcaX509CertificateConverter().getCertificate(holder);
		DigestCalculator certificateDigest = new JcaDigestCalculatorProviderBuilder().build()
				.get(new org.bouncycastle.asn1.x509.AlgorithmIdentifier(
						org.bouncycastle.asn1.nist.NISTObjectIdentifiers.id_sha256));
		TimeStampTokenGenerator tokens = new TimeStampTokenGenerator(
				new JcaSimpleSignerInfoGeneratorBuilder().build("SHA256withRSA", pair.getPrivate(), certificate),
				certificateDigest, new ASN1ObjectIdentifier(System.getProperty("tsa.policy", "1.2.3.4.1")));
		tokens.addCertificates(new JcaCertStore(Collections.singletonList(certificate)));
		generator = new TimeStampResponseGenerator(tokens, TSPAlgorithms.ALLOWED);
		server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
		server.createContext("/", this::answer);
		server.start();
	}

	/**
	 * Starts a stand-in on the given local port (0 takes a free one).
	 */
	public static TimestampAuthorityStandIn start(int port) throws Exception
	{
		return new TimestampAuthorityStandIn(port);
	}

	public String getUrl()
	{
		return "http://localhost:" + server.getAddress().getPort() + "/";
	}

	public X509Certificate getCertificate()
	{
		return certificate;
	}

	public void stop()
	{
		server.stop(0);
	}

	private void answer(HttpExchange exchange) throws IOException
	{
		byte[] reply;
		int status = 200;
		try (InputStream in = exchange.getRequestBody())
		{
			ByteArrayOutputStream body = new ByteArrayOutputStream();
			in.transferTo(body);
			TimeStampRequest request = new TimeStampRequest(body.toByteArray());
			// Serials restart at 1 on every start, so tokens from two runs can share a serial,
			// whereas RFC 3161 wants an authority's serials unique.
			TimeStampResponse response = generator.generate(request, BigInteger.valueOf(serial.getAndIncrement()), new Date());
			reply = response.getEncoded();
		}
		catch (Exception e)
		{
			reply = String.valueOf(e).getBytes("UTF-8");
			status = 400;
		}
		exchange.getResponseHeaders().set("Content-Type", status == 200 ? "application/timestamp-reply" : "text/plain");
		exchange.sendResponseHeaders(status, reply.length);
		try (OutputStream out = exchange.getResponseBody())
		{
			out.write(reply);
		}
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("tsa.port", 0);
		TimestampAuthorityStandIn standIn = start(port);
		System.out.println(standIn.getUrl());
	}
}
