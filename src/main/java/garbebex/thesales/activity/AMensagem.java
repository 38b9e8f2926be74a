/*
 * Shows one stored message, chosen by the _id extra: it loads the subject, body and send date into
 * the screen and then sets the message's lido flag to 1. Each step gets its own database handle
 * and closes it when done, and Up navigation finishes with RESULT_CANCELED.
 */
package garbebex.thesales.activity;

import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;

import garbebex.thesales.DashboardActivity;
import garbebex.thesales.R;
import garbebex.thesales.db.SQLiteHelper;
import garbebex.thesales.exception.DefaultException;

public class AMensagem extends AppCompatActivity {
    private TextView textAssunto;
    private TextView textCorpo;
    private TextView textDataEnvio;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mensagem);
        Thread.setDefaultUncaughtExceptionHandler(new DefaultException(AMensagem.this));

        init();
        // A missing extras bundle throws NullPointerException here. The message is loaded before
        // it is marked as read.
        String mensagemId = getIntent().getExtras().getString("_id");
        loadMensagem(mensagemId);
        setMensagemComoLida(mensagemId);


        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
    }

    private void setMensagemComoLida(String mensagemId) {
        SQLiteDatabase db = SQLiteHelper.instanceOf(AMensagem.this).getWritableDatabase();

        ContentValues contentValues = new ContentValues();
        contentValues.put("lido", 1);
        String[] whereArgs = new String[]{mensagemId};
        // Marks only the row with this _id as read, then closes the database handle.
        db.update("mensagens", contentValues,"_id=?",whereArgs);
        db.close();
    }

    private void init()
    {
        textAssunto = (TextView) findViewById(R.id.textAssunto);
        textDataEnvio = (TextView) findViewById(R.id.textDataEnvio);
        textCorpo = (TextView) findViewById(R.id.textCorpo);
    }

    @Override
    public boolean onSupportNavigateUp()
    {
        setResult(RESULT_CANCELED);
        finish();
        // The caller gets RESULT_CANCELED whether or not the message was found.
        return super.onSupportNavigateUp();
    }

    private void loadMensagem(String mensagemId)
    {
        String query = "SELECT assunto, corpo, data_envio FROM mensagens WHERE _id = ?";

        SQLiteDatabase db = SQLiteHelper.instanceOf(getApplicationContext()).getReadableDatabase();
        Cursor cMensagem = db.rawQuery(query, new String[]{String.valueOf(mensagemId)});

        // If no message has this id, the fields keep their layout text and the handles are still
        // closed.
        if(!cMensagem.moveToFirst())
        {
            cMensagem.close();
            db.close();
            return;
        }

        // Columns are read by position, so the order of the SELECT list (assunto, corpo,
        // data_envio) must stay as written.
        textAssunto.setText(cMensagem.getString(0));
        textCorpo.setText(cMensagem.getString(1));
        textDataEnvio.setText(formataData(cMensagem.getString(2)));

        cMensagem.close();
        db.close();
    }

    private String formataData(String  dataDb)
    {
        SimpleDateFormat format = new SimpleDateFormat("dd MMMMM yyyy HH:mm");
        // The stored text has its dashes turned into slashes and its T into a space so that the
        // Date(String) constructor can parse it. The result is then formatted with the full month
        // name in the default locale.
        return format.format(new Date(dataDb.replace('-', '/').replace('T', ' ')));
    }

    private View.OnClickListener onClickAppHome = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            Intent intent = new Intent(getApplicationContext(), DashboardActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            startActivity(intent);
        }
    };
}
