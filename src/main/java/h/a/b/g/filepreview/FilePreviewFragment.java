/*
 * Shows the text of a file, whose path comes from the "filePath" fragment argument, in the
 * layout's single TextView. onCreateView inflates the layout, and onActivityCreated later reads
 * the file and fills the text, so the view must already exist when the file is read. Missing
 * arguments, path, view or TextView leave the text unchanged.
 */
package h.a.b.g.filepreview;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import app.common.FileUtils;

import im.priredor.topnews.R;

import kotlin.jvm.internal.Intrinsics;

import java.io.File;
import java.util.HashMap;

public final class FilePreviewFragment extends Fragment {

  @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Intrinsics.checkParameterIsNotNull(inflater, "inflater");
    // The layout is inflated with a null parent, so the container's layout params are not applied
    // to the root view.
    return View.inflate(getActivity(), R.layout.fragment_file_preview, null);

  }

  @Override
  public void onActivityCreated(Bundle savedInstanceState) {
    super.onActivityCreated(savedInstanceState);
    Bundle arguments = getArguments();
    if (arguments != null) {
      String filePath = arguments.getString("filePath");
      if (filePath != null) {
        // The file is read on the calling thread, and a null result is shown as empty text.
        String readFile = FileUtils.readFile(new File(filePath));
        if (readFile == null)
          readFile = "";
        String str = readFile;
        View view = getView();
        if (view != null) {
          TextView textView = (TextView) view.findViewById(R.id.textView);
          if (textView != null) {
            textView.setText(str);
          }
        }
      }
    }
  }

  public HashMap cachedViews;

  @Override
  public void onDestroyView() {
    super.onDestroyView();
    _$_clearFindViewByIdCache();
  }

  /**
   * The cache map may be null, and in that case there is nothing to clear.
   */
  public void _$_clearFindViewByIdCache() {
    HashMap hashMap = cachedViews;
    if (hashMap != null)
      hashMap.clear();
  }
}
