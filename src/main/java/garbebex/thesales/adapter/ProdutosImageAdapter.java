/*
 * Shows, in a Gallery, image files from a folder on external storage whose names match the
 * product's id or bar code. The constructor lists and sorts the matching files once, and getCount
 * and getView then read that fixed array. Files added to the folder later appear only in a new
 * adapter. getView decodes each file into a new ImageView and skips any file over the size limit,
 * warning about it once per adapter.
 */
package garbebex.thesales.adapter;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FilenameFilter;
import java.io.IOException;
import java.util.Arrays;

import garbebex.thesales.R;

/**
 * @ClassName ProdutosImageAdapter.java
 *
 * Esse adaptador para galerias de imagens recebe o id e o codigo de barras
 * do produto, que sao usados como nome das imagens. Isso porque
 * a filtragem das imagens se baseia neles.
 *
 */
public class ProdutosImageAdapter extends BaseAdapter
{
   private Context context;
   private String codBarra;
   private String idProduto;
   private File[] imagens;
   /**
    * qtdAlerta only grows and is checked against 1, so the size warning appears at most once per
    * adapter, however many large files there are.
    */
   private int qtdAlerta = 0;

   public ProdutosImageAdapter(Context context, String codBarra, String idProduto)
   {
      this.context = context;
      this.codBarra = codBarra;
      this.idProduto = idProduto;
      // imagens is set only here, so the file list must be loaded before the Gallery calls
      // getCount.
      carregaImages();
   }

   @Override
   public int getCount()
   {
      return imagens.length;
   }

   @Override
   public Object getItem(int position)
   {
      // The item is its own position, not the File at that position.
      return position;
   }

   @Override
   public long getItemId(int position)
   {
      return position;
   }

   @Override
   public View getView(int position, View convertView, ViewGroup parent)
   {
      // A new ImageView is built on every call, and convertView is never reused.
      final ImageView imageView = new ImageView(context);
      // 2097152 bytes is 2 × 1024 × 1024, the 2 MB named in the message. A larger file is not
      // decoded, and an empty ImageView fills its slot.
      if(imagens[position].length() > 2097152)
      {
         if(qtdAlerta < 1)
         {
            new AlertDialog.Builder(context)
               .setIcon(android.R.drawable.ic_dialog_alert)
               .setMessage("Atenção, o arquivo excedeu o tamanho máximo de 2 megas!")
               .setNeutralButton("Ok", new DialogInterface.OnClickListener()
               {
                  public void onClick(DialogInterface d, int i) 
                  {
                     d.dismiss();
                  }
               })
               .create().show();
               qtdAlerta++;
         }
         
         return imageView;
      }

      FileInputStream is = null;
      try
      {
         is = new FileInputStream(imagens[position]);
      }
      catch (FileNotFoundException e)
      {
         Log.e("ActivityGaleria", e.getMessage());
         e.printStackTrace();
      }

      imageView.setImageBitmap(BitmapFactory.decodeStream(is));
      // The stream is closed only after decoding, because decodeStream reads from it.
      if(is != null)
      {
         try
         {
            is.close();
         }
         catch (IOException e)
         {
            e.printStackTrace();
         }
      }
      imageView.setLayoutParams(new Gallery.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
      imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
      System.gc();

      return imageView;
   }

   private void carregaImages()
   {
      // The folder is the external storage root plus a name from resources. mkdir creates only the
      // last folder in that path.
      File imagensPath = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/"+ context.getResources().getString(R.string.diretorio_imagens_externo));
      if(!imagensPath.exists())
         imagensPath.mkdir();

      // imagens (jpg, png, gif) com _ no nome sao comparadas pela parte antes do ultimo _; os demais arquivos, pela parte antes do ultimo ponto.
      imagens = imagensPath.listFiles(new FilenameFilter()
      {
         public boolean accept(File dir, String name)
         {
            boolean aceita = false;
            // A name with no dot is rejected here, so each substring below finds its separator.
            if(name.lastIndexOf(".") < 0)
               return false;
            // The part before the last underscore is compared only for jpg, png or gif names that
            // contain an underscore, in any letter case. With idProduto "123", "123_2.JPG" and
            // "123.pdf" are accepted, and "123_2.pdf" is rejected because its base "123_2" does
            // not match.
            if((!name.toLowerCase().endsWith(".jpg") && !name.toLowerCase().endsWith(".png") && !name.toLowerCase().endsWith(".gif")) || !name.contains("_"))
            {
               if(name.substring(0, name.lastIndexOf(".")).equals(idProduto) || name.substring(0, name.lastIndexOf(".")).equals(codBarra))
                  aceita = true;
            }
            else if(name.substring(0, name.lastIndexOf("_")).equals(idProduto) || name.substring(0, name.lastIndexOf("_")).equals(codBarra))
               aceita = true;

            return aceita;
         }
      });

      // listFiles returns null when the folder cannot be read, so an empty array keeps getCount at
      // 0.
      if(imagens == null)
         imagens = new File[0];
      // File sorts by path name, so "123_1.jpg" comes before "123_2.jpg", and "123_10.jpg" also
      // comes before "123_2.jpg".
      Arrays.sort(imagens); // ordena o array por nome
   }
}
