/*
 * Sends a plain text e-mail built from the recipients, subject and body, so all three setters must
 * run before send. send reads the SMTP host, the sender and the login from the first parametros
 * row and closes that cursor before any network work. It then hands the finished message to
 * Transport.send.
 */
package garbebex.thesales.utils;

import android.database.Cursor;

import java.util.Properties;

import javax.mail.Authenticator;
import javax.mail.Message;
import javax.mail.PasswordAuthentication;
import javax.mail.Session;
import javax.mail.Transport;
import javax.mail.internet.InternetAddress;
import javax.mail.internet.MimeMessage;

import garbebex.thesales.repositorio.RepositorioParametros;

/**
 * A plain text e-mail sent through the SMTP server of parametros (servidor_smtp, from
 * e_mail_vendedor; with autentica_smtp = 1 it logs in as usuario_pop / senha_pop).
 */
public class Mail {

	private String[] to;
	private String subject;
	private String body;

	public void setTo(String[] to) {
		this.to = to;
	}

	public void setSubject(String subject) {
		this.subject = subject;
	}

	public void setBody(String body) {
		this.body = body;
	}

	public void send() throws Exception {
		Cursor c = new RepositorioParametros().carregaParametros();
		// With no parametros row there is nothing to configure, so the cursor is closed and the
		// send fails before any network use.
		if (!c.moveToFirst()) {
			c.close();
			throw new IllegalStateException("Sem parametros de e-mail");
		}
		// These columns must hold text: trim on a null value throws before any mail is built.
		final String usuario = c.getString(c.getColumnIndexOrThrow("usuario_pop")).trim();
		final String senha = c.getString(c.getColumnIndexOrThrow("senha_pop")).trim();
		String de = c.getString(c.getColumnIndexOrThrow("e_mail_vendedor")).trim();
		boolean autentica = c.getInt(c.getColumnIndexOrThrow("autentica_smtp")) == 1;
		Properties props = new Properties();
		props.put("mail.smtp.host", c.getString(c.getColumnIndexOrThrow("servidor_smtp")).trim());
		props.put("mail.smtp.auth", String.valueOf(autentica));
		c.close();

		// The session gets an Authenticator only when autentica_smtp is 1.
		Session session = Session.getInstance(props, !autentica ? null : new Authenticator() {
			@Override
			protected PasswordAuthentication getPasswordAuthentication() {
				return new PasswordAuthentication(usuario, senha);
			}
		});
		MimeMessage mensagem = new MimeMessage(session);
		mensagem.setFrom(new InternetAddress(de));
		for (String destino : to)
			mensagem.addRecipient(Message.RecipientType.TO, new InternetAddress(destino));
		mensagem.setSubject(subject);
		mensagem.setText(body);
		Transport.send(mensagem);
	}
}
