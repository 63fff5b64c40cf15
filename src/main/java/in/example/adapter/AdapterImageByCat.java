/*
 * Binds a list of QuotesItem to RecyclerView rows for one category screen. The type given at
 * construction fixes, for the adapter's whole life, which row layout onCreateViewHolder inflates.
 * It also fixes whether onBindViewHolder loads the small image through Picasso or sets the quote
 * text. Tapping an image starts ImageDetails with the tapped position and the whole list.
 */
package in.example.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import in.example.Item.QuotesItem;
import in.zentetro.odiasmscollection.ImageDetails;
import in.zentetro.odiasmscollection.R;

import java.util.ArrayList;

/**
 * Rows of a category's quotes: "image" rows show the small image, which opens ImageDetails, and
 * "text" rows the quote; both show the like count.
 */
public class AdapterImageByCat extends RecyclerView.Adapter<AdapterImageByCat.MyViewHolder> {

    private Context context;
    private ArrayList<QuotesItem> arrayList;
    private boolean isImage;

    public AdapterImageByCat(Context context, ArrayList<QuotesItem> arrayList, String type) {
        this.context = context;
        this.arrayList = arrayList;
        // Any type other than exactly "image" is treated as text, and a null type throws here.
        this.isImage = type.equals("image");
    }

    class MyViewHolder extends RecyclerView.ViewHolder {

        ImageView imageView;
        TextView textView_quote, textView_likes;

        MyViewHolder(View view) {
            super(view);
            // Views are looked up in whichever row layout was inflated, and a view missing from it
            // leaves its field null. onBindViewHolder reads textView_quote only for text rows and
            // imageView only for image rows.
            imageView = view.findViewById(R.id.imageView_row);
            textView_quote = view.findViewById(R.id.textView_row_quote);
            textView_likes = view.findViewById(R.id.textView_row_likes);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(isImage ? R.layout.row_image : R.layout.row_text, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        QuotesItem quotesItem = arrayList.get(position);
        holder.textView_likes.setText(quotesItem.getLikes());
        if (!isImage) {
            holder.textView_quote.setText(quotesItem.getQuote());
            // Text rows stop here, because image loading and the click handler belong to image
            // rows only.
            return;
        }
        Picasso.with(context).load(quotesItem.getImageSmall()).placeholder(R.drawable.placeholder).into(holder.imageView);
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, ImageDetails.class);
                // getAdapterPosition is read at click time rather than the bound position, so it
                // still matches after later pages are inserted.
                intent.putExtra("pos", holder.getAdapterPosition());
                // Sends the same list object the adapter shows, carried through the intent as a
                // Serializable ArrayList.
                intent.putExtra("arr", arrayList);
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }
}
