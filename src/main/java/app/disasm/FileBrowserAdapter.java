/*
 * Browses folders under external storage to pick a file. The current folder is the static rootDir,
 * which the click listeners share. FileItemClickListener changes rootDir and reloads files through
 * loadFiles, which keeps the entries FileSuffixFilter accepts and sorts them with
 * FileNameComparator. Below the storage root an extra up-row sits at position 0, and
 * onBindViewHolder shifts positions by one to index files.
 */
package app.disasm;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.webview.UpDirClickListener;

import cn.renberix.diself2.R;

import java.io.File;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import decoder.StringDecoder;

public final class FileBrowserAdapter extends RecyclerView.Adapter {

    /**
     * Fixed storage root. Comparing rootDir's absolute path to it decides whether the up-row
     * exists.
     */
    public static String rootPath = Environment.getExternalStorageDirectory().getAbsolutePath();

    /**
     * Folder currently shown. Being static, it is shared by every adapter and by the click
     * listeners.
     */
    public static File rootDir = Environment.getExternalStorageDirectory();

    public Context context;

    public final FileHost host;

    public List<File> files;

    /**
     * Returns null when rootDir cannot be listed, because listFiles gives null for a non-folder or
     * an I/O error. Arrays.asList yields a fixed-size list backed by the array, and sorting it in
     * place is allowed.
     */
    public static List loadFiles() {
        File[] files = rootDir.listFiles(new FileSuffixFilter());
        if (files == null) {
            return null;
        } else {
            List fileList = Arrays.asList(files);
            Collections.sort(fileList, new FileNameComparator());
            return fileList;
        }
    }

    @Override
    public int getItemCount() {
        // Below the storage root, one extra up-row sits at position 0. For example, 5 entries give
        // 6 rows. An unlistable folder (files null) shows only that up-row.
        return (files == null ? 0 : files.size()) + (rootDir.getAbsolutePath().equals(rootPath) ? 0 : 1);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FileViewHolder(LayoutInflater.from(context).inflate(R.layout.item_file, parent, false));
    }

    @Override
    @SuppressLint("DefaultLocale")
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        FileViewHolder itemViewHolder = (FileViewHolder)holder;
        // Marks a real entry row: every position at the root, and every position except 0 below
        // it.
        if (rootDir.getAbsolutePath().equals(rootPath) || position != 0) {
            if (!rootDir.getAbsolutePath().equals(rootPath)) {
                // Steps past the up-row, so position 3 maps to files.get(2).
                position--;
            }
            File file = files.get(position);
            itemViewHolder.itemView.setOnClickListener(new FileItemClickListener(this, file));
            // Files show their size in KiB as a float, so 2560 bytes gives 2.5. Folders get a
            // fixed label instead.
            itemViewHolder.size.setText(file.isFile() ? String.format(StringDecoder.decode("=skZy4SJ"), file.length() / 1024.0f) : StringDecoder.decode("u4iL"));
            itemViewHolder.name.setText(file.getName() + StringDecoder.decode(""));
            itemViewHolder.icon.setImageResource(file.isFile() ? R.drawable.ic_file : R.drawable.ic_folder);
        } else {
            // Position 0 below the root becomes the up-row.
            itemViewHolder.itemView.setOnClickListener(new UpDirClickListener(this, 1));
            itemViewHolder.size.setText(StringDecoder.decode(""));
            itemViewHolder.name.setText(StringDecoder.decode("u4iL"));
            itemViewHolder.icon.setImageResource(R.drawable.ic_folder);
        }
    }

    public FileBrowserAdapter(Context context, FileHost host) {
        this.context = context;
        this.host = host;
        // Files load from the static rootDir, so a new adapter opens in whatever folder was last
        // shown.
        this.files = loadFiles();
    }

    public static final class FileViewHolder extends RecyclerView.ViewHolder {

        public TextView name;

        public TextView size;

        public ImageView icon;


        public FileViewHolder(View itemView) {
            super(itemView);
            this.icon = itemView.findViewById(R.id.icon);
            this.name = itemView.findViewById(R.id.title);
            this.size = itemView.findViewById(R.id.file_size);
        }
    }

    public interface FileHost {
    }
}
