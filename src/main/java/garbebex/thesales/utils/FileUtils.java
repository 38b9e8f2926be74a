package garbebex.thesales.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;
import java.util.zip.ZipOutputStream;

import garbebex.thesales.db.SQLiteHelper;

/**
 * File and zip helpers of the sync, export and backup jobs.
 */
public class FileUtils {

	/**
	 * Writes the bytes to the path, creating its folders, and returns the file.
	 */
	public static File byteArrayToFile(byte[] bytes, String caminho) throws IOException {
		File arquivo = new File(caminho);
		if (arquivo.getParentFile() != null)
			arquivo.getParentFile().mkdirs();
		OutputStream out = new FileOutputStream(arquivo);
		try {
			out.write(bytes);
		} finally {
			out.close();
		}
		return arquivo;
	}

	public static byte[] fileToByteArray(File arquivo) throws IOException {
		byte[] bytes = new byte[(int) arquivo.length()];
		InputStream in = new FileInputStream(arquivo);
		try {
			int lidos = 0;
			while (lidos < bytes.length) {
				int n = in.read(bytes, lidos, bytes.length - lidos);
				if (n < 0)
					break;
				lidos += n;
			}
		} finally {
			in.close();
		}
		return bytes;
	}

	/**
	 * Unpacks the zip into the folder. An entry whose path would leave the folder is skipped.
	 */
	public static void descompactaZip(File zip, File diretorio) throws IOException {
		diretorio.mkdirs();
		String raiz = diretorio.getCanonicalPath() + File.separator;
		ZipInputStream in = new ZipInputStream(new FileInputStream(zip));
		try {
			ZipEntry entrada;
			while ((entrada = in.getNextEntry()) != null) {
				File destino = new File(diretorio, entrada.getName());
				if (!destino.getCanonicalPath().startsWith(raiz))
					continue;
				if (entrada.isDirectory()) {
					destino.mkdirs();
					continue;
				}
				destino.getParentFile().mkdirs();
				copia(in, new FileOutputStream(destino));
			}
		} finally {
			in.close();
		}
	}

	/**
	 * The least recently modified file of the folder whose name ends with the extension ("" for
	 * any); null when there is none.
	 */
	public static File getArquivoMaisAntigo(File diretorio, String extensao) {
		File maisAntigo = null;
		File[] arquivos = diretorio.listFiles();
		if (arquivos == null)
			return null;
		for (File arquivo : arquivos) {
			if (arquivo.isFile() && arquivo.getName().endsWith(extensao)
					&& (maisAntigo == null || arquivo.lastModified() < maisAntigo.lastModified()))
				maisAntigo = arquivo;
		}
		return maisAntigo;
	}

	/**
	 * The most recently modified file of the folder; null when there is none or no folder.
	 */
	public static File getArquivoMaisNovo(File diretorio) {
		File maisNovo = null;
		File[] arquivos = diretorio.listFiles();
		if (arquivos == null)
			return null;
		for (File arquivo : arquivos) {
			if (arquivo.isFile() && (maisNovo == null || arquivo.lastModified() > maisNovo.lastModified()))
				maisNovo = arquivo;
		}
		return maisNovo;
	}

	public static void copiarArquivo(File origem, String caminhoDestino) throws IOException {
		File destino = new File(caminhoDestino);
		if (destino.getParentFile() != null)
			destino.getParentFile().mkdirs();
		FileInputStream in = new FileInputStream(origem);
		FileOutputStream out;
		try {
			out = new FileOutputStream(destino);
		} catch (IOException e) {
			in.close();
			throw e;
		}
		copia(in, out);
	}

	/**
	 * Puts a database file from outside in the place of the app's database: the shared connection
	 * is closed first, so the next use opens the copied file.
	 */
	public static void copyDatabaseFromAssets(Context context, String caminhoBanco, File origem) throws IOException {
		SQLiteHelper.instanceOf(context).close();
		copiarArquivo(origem, caminhoBanco);
	}

	/**
	 * Packs the folder's files ending with the extension into nome.zip in the same folder.
	 */
	public static void zipaArquivosDiretorio(File diretorio, String nome, String extensao) throws IOException {
		zipa(diretorio, new File(diretorio, nome + ".zip"), extensao);
	}

	public static void deletaArquivosDiretorio(File diretorio, String extensao) {
		File[] arquivos = diretorio.listFiles();
		if (arquivos == null)
			return;
		for (File arquivo : arquivos) {
			if (arquivo.isFile() && arquivo.getName().endsWith(extensao))
				arquivo.delete();
		}
	}

	/**
	 * Packs the file into the zip at caminhoZip, and returns it.
	 */
	public static File compactaArquivos(String caminhoArquivo, String caminhoZip) throws IOException {
		File zip = new File(caminhoZip);
		File arquivo = new File(caminhoArquivo);
		zipa(arquivo.getParentFile(), zip, arquivo.getName());
		return zip;
	}

	/**
	 * Packs the folder's files whose names end with the extension (or are the one name given); with
	 * no such file no zip is made.
	 */
	private static void zipa(File diretorio, File zip, String extensao) throws IOException {
		List<File> arquivos = new ArrayList<File>();
		for (File arquivo : diretorio.listFiles()) {
			String nome = arquivo.getName();
			if (arquivo.isFile() && nome.endsWith(extensao))
				arquivos.add(arquivo);
		}
		if (arquivos.isEmpty())
			return;
		ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip));
		try {
			for (File arquivo : arquivos) {
				out.putNextEntry(new ZipEntry(arquivo.getName()));
				copia(new FileInputStream(arquivo), out);
				out.closeEntry();
			}
		} finally {
			out.close();
		}
	}

	/**
	 * Copies the stream, closing the files it was given (not the zip streams).
	 */
	private static void copia(InputStream in, OutputStream out) throws IOException {
		try {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0)
				out.write(buffer, 0, n);
		} finally {
			if (in instanceof FileInputStream)
				in.close();
			if (out instanceof FileOutputStream)
				out.close();
		}
	}
}
