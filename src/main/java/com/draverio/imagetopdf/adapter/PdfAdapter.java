package com.draverio.imagetopdf.adapter;

import android.content.Context;
import android.text.format.Formatter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.draverio.imagetopdf.R;
import com.draverio.imagetopdf.model.PdfModel;

import java.util.ArrayList;

/**
 * Home list adapter. It shows whichever list it was last given, the full one or a search result.
 */
public class PdfAdapter extends RecyclerView.Adapter<PdfAdapter.ViewHolder> {

    private Context context;
    private ArrayList<PdfModel> pdfList;
    private ClickListener clickListener;
    private LongClickListener longClickListener;

    public PdfAdapter(Context context, ArrayList<PdfModel> pdfList) {
        this.context = context;
        this.pdfList = pdfList;
    }

    public void setFilterlist(ArrayList<PdfModel> filterList) {
        pdfList = filterList;
        notifyDataSetChanged();
    }

    /**
     * The PDF at this position of the list shown now.
     */
    public PdfModel getItem(int position) {
        return pdfList.get(position);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_pdf, parent, false));
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        PdfModel model = pdfList.get(position);
        holder.txt_name.setText(model.getName());
        holder.txt_detail.setText(Formatter.formatShortFileSize(context, model.getSize()));
    }

    @Override
    public int getItemCount() {
        return pdfList.size();
    }

    public void setOnItemClickListener(ClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setOnLongClickListener(LongClickListener longClickListener) {
        this.longClickListener = longClickListener;
    }

    public interface ClickListener {
        void onItemClick(int position, View v);
    }

    public interface LongClickListener {
        void onItemLongClick(int position, View v);
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView txt_name, txt_detail;

        public ViewHolder(View itemView) {
            super(itemView);
            txt_name = itemView.findViewById(R.id.txt_name);
            txt_detail = itemView.findViewById(R.id.txt_detail);
            // Taps on a row are taken by MainActivity's RecyclerTouchListener; these listeners
            // answer clicks that come without a touch, such as from a keyboard.
            itemView.findViewById(R.id.rowFG).setOnClickListener(v -> {
                if (clickListener != null) clickListener.onItemClick(getAdapterPosition(), v);
            });
            itemView.findViewById(R.id.rowFG).setOnLongClickListener(v -> {
                if (longClickListener != null) longClickListener.onItemLongClick(getAdapterPosition(), v);
                return longClickListener != null;
            });
        }
    }
}
