/*
 * Converts AgendaGps objects to and from rows handled by RepositorioAgendaGps. salvaLocalizacao
 * flattens an object into ContentValues and then inserts or updates it. buscaAtualizacoes reads
 * the repository's cursor back into a list of objects. Both methods build the same "yyyy-MM-dd
 * HH:mm:ss" pattern, so a dt_pesquisa written by one can be parsed by the other. Failures are
 * reported through MensagemErro, using the Activity given at construction, instead of being
 * thrown.
 */
package garbebex.thesales.facade;

import android.app.Activity;
import android.content.ContentValues;
import android.database.Cursor;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import garbebex.thesales.ApplicationContext;
import garbebex.thesales.modelo.AgendaGps;
import garbebex.thesales.repositorio.RepositorioAgendaGps;
import garbebex.thesales.widget.MensagemErro;

public class AgendaGpsFacade {

	/**
	 * Only used as the screen that MensagemErro reports errors on.
	 */
	private Activity mContext;
	private RepositorioAgendaGps mRepositorioAgendaGps;

	public AgendaGpsFacade(Activity context) {
		this.mContext = context;
		this.mRepositorioAgendaGps = new RepositorioAgendaGps();
	}

	public void salvaLocalizacao(AgendaGps agendaGps) {
		ContentValues dados = new ContentValues();
		// This pattern must stay identical to the one in buscaAtualizacoes, or stored dt_pesquisa
		// values stop parsing there.
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

		try {
			dados.put("id_vendedor", agendaGps.getIdVendedor());
			dados.put("id_cliente", agendaGps.getIdCliente());
			dados.put("nome_cliente", agendaGps.getNomeCliente());
			dados.put("latitude_vendedor", agendaGps.getLatitudeVendedor());
			dados.put("longitude_vendedor", agendaGps.getLongitudeVendedor());
			dados.put("latitude_cliente", agendaGps.getLatitudeCliente());
			dados.put("longitude_cliente", agendaGps.getLongitudeCliente());
			dados.put("motivo_nao_venda", agendaGps.getMotivoNaoVenda());
			dados.put("vlr_ult_venda", agendaGps.getVlrUltVenda());
			dados.put("dt_pesquisa", sdf.format(agendaGps.getDtPesquisa()));
			dados.put("status", agendaGps.getStatus());


			// A null id marks an object not yet stored, so a row is inserted; any other id updates
			// the row with that id.
			if (agendaGps.getId() == null) {
				mRepositorioAgendaGps.insert(dados);
			} else {
				mRepositorioAgendaGps.update(dados, agendaGps.getId());
			}
		} catch (Exception e) {
			new MensagemErro(mContext, ApplicationContext.getDatabase(), e, "AgendaGpsFacade", "Não foi possível salvar agenda gps", false);
		}
	}

	public List<AgendaGps> buscaAtualizacoes(){
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());
		List<AgendaGps> agendas = new ArrayList<AgendaGps>();
		Cursor c = mRepositorioAgendaGps.buscarAtualizacoes();

		// moveToFirst is false for an empty cursor, so the result is an empty list.
		if (c.moveToFirst()) {
			try {
				do {
					AgendaGps agendaGps = new AgendaGps();

					agendaGps.setId(c.getInt(c.getColumnIndex("_id")));
					agendaGps.setIdVendedor(c.getInt(c.getColumnIndex("id_vendedor")));
					agendaGps.setIdCliente(c.getInt(c.getColumnIndex("id_cliente")));
					agendaGps.setNomeCliente(c.getString(c.getColumnIndex("nome_cliente")));
					agendaGps.setLatitudeVendedor(c.getDouble(c.getColumnIndex("latitude_vendedor")));
					agendaGps.setLongitudeVendedor(c.getDouble(c.getColumnIndex("longitude_vendedor")));
					agendaGps.setLatitudeCliente(c.getDouble(c.getColumnIndex("latitude_cliente")));
					agendaGps.setLongitudeCliente(c.getDouble(c.getColumnIndex("longitude_cliente")));
					agendaGps.setMotivoNaoVenda(c.getString(c.getColumnIndex("motivo_nao_venda")));
					agendaGps.setVlrUltVenda(c.getDouble(c.getColumnIndex("vlr_ult_venda")));
					// A ParseException here ends the loop, but rows already added stay in the
					// returned list.
					agendaGps.setDtPesquisa(sdf.parse(c.getString(c.getColumnIndex("dt_pesquisa"))));
					agendaGps.setStatus(c.getInt(c.getColumnIndex("status")));

					agendas.add(agendaGps);
				} while (c.moveToNext());
			} catch (ParseException e) {
				new MensagemErro(mContext, ApplicationContext.getDatabase(), e, "AgendaGpsFacade", "Não foi possível buscar atualizações de agenda gps", false);
			}
		}

		// The cursor is closed whether or not a parse failed.
		c.close();
		return agendas;
	}
}
