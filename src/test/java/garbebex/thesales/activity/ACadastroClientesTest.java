/*
 * Each test loads the customer data through ClientesDados.carrega and opens ACadastroClientes with
 * an intent that picks the mode. An empty intent registers a new customer; id_cliente, cnpj and
 * insc_estadual edit an existing one; num_pedido registers the real customer behind an order. The
 * tests fill or change fields, tap save, and read the stored row back through ClientesDados.valor.
 * Other cases make the form read-only, or start the location screen and store the captured
 * coordinates.
 */
package garbebex.thesales.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLocationManager;

import java.time.Duration;

import garbebex.thesales.R;

@RunWith(RobolectricTestRunner.class)
public class ACadastroClientesTest {

    /**
     * Used to change tables before a screen is opened, since the screen reads them while it loads.
     */
    private SQLiteDatabase db;

    @Before
    public void setUp() {
        db = ClientesDados.carrega();
    }

    private ACadastroClientes abre(Intent intent) {
        ACadastroClientes activity = Robolectric.buildActivity(ACadastroClientes.class, intent).setup().get();
        // Runs loading work the screen posted during setup, such as filling the fields of the
        // customer being edited.
        shadowOf(Looper.getMainLooper()).idle();
        return activity;
    }

    /**
     * Fills every required field with valid values; only the CNPJ varies. Position 1 of the group
     * and city spinners is stored as id_grupo 3 and cidade Santos, as the first test shows.
     */
    private void preenche(Activity a, String cnpj) {
        ((EditText) a.findViewById(R.id.etCnpjCpf)).setText(cnpj);
        ((EditText) a.findViewById(R.id.etNome)).setText("DELTA MERCEARIA LTDA");
        ((EditText) a.findViewById(R.id.etNomeFantasia)).setText("MERCEARIA DELTA");
        ((EditText) a.findViewById(R.id.etEndereco)).setText("Rua B, 2");
        ((EditText) a.findViewById(R.id.etBairro)).setText("Centro");
        ((EditText) a.findViewById(R.id.etCep)).setText("13010000");
        ((EditText) a.findViewById(R.id.etFone)).setText("1932320000");
        ((Spinner) a.findViewById(R.id.spGrupo)).setSelection(1);
        ((Spinner) a.findViewById(R.id.spCidade)).setSelection(1);
    }

    /**
     * The two CNPJs differ only in the last digit; the ending 96 is refused and the ending 95 is
     * accepted.
     */
    @Test
    public void registersAValidCustomerAndRefusesAnInvalidOne() {
        ACadastroClientes activity = abre(new Intent());
        preenche(activity, "12345678000196");
        // A refused save marks the field, shows an alert and keeps the screen open.
        activity.findViewById(R.id.btsalvarcliente).performClick();
        assertEquals("CNPJ inválido.", ((EditText) activity.findViewById(R.id.etCnpjCpf)).getError().toString());
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(activity.isFinishing());

        ((EditText) activity.findViewById(R.id.etNome)).setText("");
        // The CNPJ is still invalid here, yet the blank name is also reported on its own field.
        activity.findViewById(R.id.btsalvarcliente).performClick();
        assertEquals("Nome é obrigatório.", ((EditText) activity.findViewById(R.id.etNome)).getError().toString());
        // Neither refused attempt stored a row.
        assertEquals("0", ClientesDados.valor("SELECT COUNT(*) FROM clientes WHERE nome_fantasia = 'MERCEARIA DELTA'"));

        preenche(activity, "12345678000195");
        activity.findViewById(R.id.btsalvarcliente).performClick();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The CNPJ is stored formatted, a new customer gets id_cliente 0, and uf 'SP' and
        // id_vendedor 7 come from outside the form.
        assertEquals("12.345.678/0001-95|0|Santos|SP|3|7|13010000", ClientesDados.valor("SELECT cnpj || '|' || id_cliente || '|' || cidade"
                + " || '|' || uf || '|' || id_grupo || '|' || id_vendedor || '|' || cep FROM clientes WHERE nome_fantasia = 'MERCEARIA DELTA'"));
    }

    /**
     * Customer 10, passed with a formatted CNPJ.
     */
    private Intent edicao() {
        return new Intent().putExtra("id_cliente", "10").putExtra("cnpj", "11.222.333/0001-81").putExtra("insc_estadual", "ISENTO");
    }

    @Test
    public void editingChangesTheRowAndClearsItsExportDate() {
        ACadastroClientes activity = abre(edicao());
        EditText nome = activity.findViewById(R.id.etNome);
        assertEquals("ALFA COMERCIO LTDA", nome.getText().toString());
        assertEquals("Campinas", ((Spinner) activity.findViewById(R.id.spCidade)).getSelectedItem().toString());
        nome.setText("ALFA COMERCIO EIRELI");
        activity.findViewById(R.id.btsalvarcliente).performClick();
        assertTrue(activity.isFinishing());
        // IFNULL turns a cleared export date into '', which leaves the trailing '|'.
        assertEquals("ALFA COMERCIO EIRELI|Campinas|", ClientesDados.valor(
                "SELECT nome || '|' || cidade || '|' || IFNULL(dt_exportacao, '') FROM clientes WHERE id_cliente = 10"));
        // Customer 20, passed with an unformatted CNPJ.
        activity = abre(new Intent().putExtra("id_cliente", "20").putExtra("cnpj", "45723174000110").putExtra("insc_estadual", "123"));
        activity.findViewById(R.id.btMotivoNaoVenda).performClick();
        Intent motivo = shadowOf(activity).getNextStartedActivity();
        // The no-sale screen gets the CNPJ exactly as passed in, with tipo NVEND.
        assertEquals("45723174000110|NVEND", motivo.getStringExtra("CNPJ") + "|" + motivo.getStringExtra("tipo"));
        ((EditText) activity.findViewById(R.id.etNome)).setText("BETA DISTRIBUIDORA SA");
        activity.findViewById(R.id.btsalvarcliente).performClick();
        assertEquals("BETA DISTRIBUIDORA SA", ClientesDados.valor("SELECT nome FROM clientes WHERE id_cliente = 20"));
    }

    @Test
    public void aCustomerOpensForEditingWithNoStates() {
        db.execSQL("DELETE FROM estados");
        ACadastroClientes activity = abre(edicao());
        // the address is filled after the state is selected
        assertEquals("Rua A, 1", ((EditText) activity.findViewById(R.id.etEndereco)).getText().toString());
    }

    /**
     * Two independent triggers each make the form read-only: a 'Manutenção de Clientes' row of
     * type RMENU in param_diversos, or the edited customer being parametros.id_cliente_base.
     */
    @Test
    public void restrictedMaintenanceAndTheBaseCustomerAreReadOnly() {
        db.execSQL("INSERT INTO param_diversos (descricao, tipo) VALUES ('Manutenção de Clientes', 'RMENU')");
        ACadastroClientes activity = abre(edicao());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btsalvarcliente).getVisibility());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.save).getVisibility());
        assertFalse(activity.findViewById(R.id.etNome).isEnabled());

        // The RMENU row is removed first, so only the base-customer rule is in play in the second
        // half.
        db.execSQL("DELETE FROM param_diversos WHERE tipo = 'RMENU'");
        db.execSQL("UPDATE parametros SET id_cliente_base = 10");
        activity = abre(edicao());
        assertEquals(View.INVISIBLE, activity.findViewById(R.id.btsalvarcliente).getVisibility());
        assertFalse(activity.findViewById(R.id.spNatureza).isEnabled());
    }

    /**
     * Opened by num_pedido alone for order 555, which belongs to customer 10.
     */
    @Test
    public void theRealCustomerOfABaseCustomerOrderTakesTheOrder() {
        db.execSQL("INSERT INTO pedidos (num_pedido, id_vendedor, cnpj, insc_estadual, id_cliente, status) VALUES (555, 7, '11.222.333/0001-81', 'ISENTO', 10, 0)");
        ACadastroClientes activity = abre(new Intent().putExtra("num_pedido", "555"));
        // Back does not close the screen while this order's customer is unregistered.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        preenche(activity, "12345678000195");
        activity.findViewById(R.id.btsalvarcliente).performClick();
        assertTrue(activity.isFinishing());
        // Saving moves order 555 to the new customer's formatted CNPJ and id_cliente 0.
        assertEquals("12.345.678/0001-95|0", ClientesDados.valor("SELECT cnpj || '|' || id_cliente FROM pedidos WHERE num_pedido = 555"));
    }

    @Test
    public void theMapButtonCapturesAndSavesTheLocation() {
        ACadastroClientes cadastro = abre(edicao());
        cadastro.findViewById(R.id.map_mode).performClick();
        Intent intent = shadowOf(cadastro).getNextStartedActivity();
        // The map button starts the location screen with the from-customer-form action under the
        // ACAO key.
        assertEquals(R.id.LOCALIZACAO_CLIENTE_CADASTRO_FROM_CLIENTE, intent.getIntExtra(cadastro.getString(R.string.ACAO), 0));

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        ShadowLocationManager slm = shadowOf((LocationManager) cadastro.getSystemService(Context.LOCATION_SERVICE));
        // With GPS off, the only fix available is the simulated network location.
        slm.setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        Location local = new Location(LocationManager.NETWORK_PROVIDER);
        local.setLatitude(-22.9);
        local.setLongitude(-47.06);
        slm.simulateLocation(local);
        ALocalizacaoCliente activity = Robolectric.buildActivity(ALocalizacaoCliente.class, intent).setup().get();
        // Saving is disabled until a location has been obtained.
        assertFalse(activity.findViewById(R.id.btGravarLocalizacao).isEnabled());
        activity.findViewById(R.id.btObterLocalizacao).performClick();
        // One second of looper time lets the location request get its simulated fix.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        activity.findViewById(R.id.btGravarLocalizacao).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        assertEquals("-22.9|-47.06", ClientesDados.valor("SELECT latitude || '|' || longitude FROM clientes WHERE id_cliente = 10"));
        // Storing the location also clears the customer's export date.
        assertNull(ClientesDados.valor("SELECT dt_exportacao FROM clientes WHERE id_cliente = 10"));
    }
}
