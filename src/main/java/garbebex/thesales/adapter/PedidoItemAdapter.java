package garbebex.thesales.adapter;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

import garbebex.thesales.R;
import garbebex.thesales.activity.AEmissaoPedido;
import garbebex.thesales.activity.AGaleriaProduto;
import garbebex.thesales.modelo.Parametros;
import garbebex.thesales.utils.Utils;
import garbebex.thesales.widget.InertRadioButton;

public class PedidoItemAdapter extends ArrayAdapter<AEmissaoPedido.PedidoItem>
{
    private Context context;
    private ArrayList<AEmissaoPedido.PedidoItem> items;
    private String tabelaPreco;
    private String CNPJ;
    private String ID_GRUPO;
    private int casas_decimais_quantidade;
    private ProgressDialog progressoIndexacao;
    private Parametros mParametros;
    private HashMap<String, Integer> alphaIndexer;
    private String[] sections;

    public PedidoItemAdapter(Context context, int textViewResourceId,ArrayList<AEmissaoPedido.PedidoItem> items, String tabelaPreco, int casas_decimais_quantidade, String CNPJ, String ID_GRUPO)
    {
        super(context, textViewResourceId, items);
        this.context = context;
        this.items = items;
        this.tabelaPreco = tabelaPreco;
        this.CNPJ = CNPJ;
        this.ID_GRUPO = ID_GRUPO;
        this.casas_decimais_quantidade = casas_decimais_quantidade;
    }

    /**
     * Builds or reuses a row for one order item and fills it from the shared items list by
     * position. It then decides whether the row shows a catalog picture or the selection radio.
     */
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View v = convertView;
        if (v == null)
        {
            LayoutInflater vi = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            v = vi.inflate(R.layout.list_item_pedido, null);
            // The stock label's original ColorStateList is stored as the row's tag when the row is
            // first inflated. The zero-stock branch below sets a fixed color, and the other branch
            // restores this saved value so a recycled row does not keep that color.
            v.setTag(((TextView) v.findViewById(R.id.tvEstoque)).getTextColors());
        }
        final AEmissaoPedido.PedidoItem item = items.get(position);
        // A null item leaves the view unchanged, so a recycled row still shows what it last held.
        if (item != null) {

            InertRadioButton rdbSeleciona = (InertRadioButton) v.findViewById(R.id.rdbSeleciona);

            TextView tvDescricao = (TextView) v.findViewById(R.id.tvDescricao);
            TextView tvEstoque = (TextView) v.findViewById(R.id.tvEstoque);
            TextView tvMarca = (TextView) v.findViewById(R.id.tvMarca);
            TextView tvFamilia = (TextView) v.findViewById(R.id.tvFamilia);

            TextView tvExisteImagem = (TextView) v.findViewById(R.id.tvExisteImagem);
            ImageView imagemCatalogo = (ImageView) v.findViewById(R.id.imagemCatalogo);

            TextView tvPrecoTabela = (TextView) v.findViewById(R.id.tvPrecoTabela);
            TextView tvValorUnitario = (TextView) v.findViewById(R.id.tvValorUnitario);
            TextView tvValorTotal = (TextView) v.findViewById(R.id.tvValorTotal);

            tvDescricao.setText(item.descricao);
            tvEstoque.setText(Utils.formataNumero(item.estoque, 0, ""));
            tvMarca.setText(item.marca);
            tvFamilia.setText(item.unidade);

            tvPrecoTabela.setText(item.precoTab.toString());
            tvValorUnitario.setText(item.precoLiq.toString());
            // The total is shown only when the unit quantity is above zero. Otherwise the fixed
            // text "0,00" is shown whatever totalLiq holds.
            if(item.quantUn > 0.0)
                tvValorTotal.setText(item.totalLiq.toString());
            else
                tvValorTotal.setText("0,00");

            // The description color is reset first, because a recycled row may still carry the
            // sold color from another item. The sold color is applied only when unTotal is above
            // zero.
            tvDescricao.setTextColor(context.getResources().getColor(android.R.color.primary_text_light));
            if(item.unTotal > 0.0)
                tvDescricao.setTextColor(context.getResources().getColor(R.color.item_vendido));

            // This is an exact comparison, so only a stock of exactly 0.0 gets the red color; a
            // stock of 0.5 keeps the default color.
            if (item.estoque == 0.0)
                tvEstoque.setTextColor(context.getResources().getColor(R.color.red));
            else
                tvEstoque.setTextColor((ColorStateList) v.getTag());

            tvExisteImagem.setVisibility(View.GONE);

            // Four files are tried in order: idProduto.jpg, idProduto.png, codBarra.jpg and
            // codBarra.png. Each is looked for in the directory named by a string resource under
            // the external storage root, and the first file that exists is used.
            if(item.ativa_imagem != 0)
            {
                boolean blExiste = false;

                File imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.diretorio_imagens_externo) + "/" + item.idProduto +".jpg");
                if (imgFile.exists())
                {
                    blExiste = true;
                }
                else
                {
                    imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.diretorio_imagens_externo) + "/" + item.idProduto +".png");
                    if (imgFile.exists())
                    {
                        blExiste = true;
                    }
                    else
                    {
                        imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.diretorio_imagens_externo) + "/" + item.codBarra +".jpg");
                        if (imgFile.exists())
                        {
                            blExiste = true;
                        }
                        else
                        {
                            imgFile = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/" + context.getResources().getString(R.string.diretorio_imagens_externo) + "/" + item.codBarra +".png");
                            if (imgFile.exists())
                            {
                                blExiste = true;
                            }
                        }
                    }
                }

                if (blExiste)
                {
                    // The file is decoded at its full size on every bind. decodeFile returns null
                    // for a file it cannot decode, which leaves the image view empty.
                    Bitmap myBitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath());
                    imagemCatalogo.setImageBitmap(myBitmap);

                    // The listener captures the final item, so a click sends that item's barcode
                    // and product id to the gallery activity in a Bundle.
                    imagemCatalogo.setOnClickListener(new View.OnClickListener()
                    {
                        @Override
                        public void onClick(View v)
                        {
                            String cod_barra = item.codBarra;
                            String id_produto = item.idProduto;

                            Bundle parames = new Bundle();
                            parames.putString("cod_barra", cod_barra);
                            parames.putString("id_produto", id_produto);

                            Intent intent = new Intent(context, AGaleriaProduto.class);
                            intent.putExtras(parames);
                            context.startActivity(intent);
                        }
                    });
                }
                else
                {
                    // Placeholder only. Any click listener left from a reused row is cleared.
                    imagemCatalogo.setImageResource(R.drawable.semimg);
                    imagemCatalogo.setOnClickListener(null);
                }
            }
            else
            {
                imagemCatalogo.setVisibility(View.GONE);
                rdbSeleciona.setVisibility(View.VISIBLE);
            }
        }
        return v;
    }

    // Rows with the picture and rows with the selection radio use separate view types.
    @Override
    public int getViewTypeCount() {
        return 2;
    }

    /**
     * Rows whose item has ativa_imagem of 0 show the selection radio and use their own view type,
     * so a recycled view keeps the same picture or radio layout.
     */
    @Override
    public int getItemViewType(int position) {
        AEmissaoPedido.PedidoItem item = items.get(position);
        // A null item or an item with nonzero ativa_imagem gives type 0, and ativa_imagem 0 gives
        // type 1. Both values stay inside 0 to getViewTypeCount() minus 1, which the list
        // requires.
        return (item != null && item.ativa_imagem == 0) ? 1 : 0;
    }
}
