package callback;

import java.util.List;

import cn.renberix.diself2.core.ElfInfo;
import cn.renberix.diself2.core.SData;

import permission.PermissionRequest;
import reactive.TaskSource;

/**
 * The strings screen's task: the loaded file's strings, read once and kept until the file is
 * closed. As the permission chain's rationale callback it has nothing to explain.
 */
public final class NoopCallback implements TaskSource<List<SData.DataDTO>>, PermissionRequest.RationaleCallback {

    @Override
    public List<SData.DataDTO> call() {
        if (ElfInfo.strings == null) {
            ElfInfo.strings = ElfInfo.bridge.readStrings().getData();
        }
        return ElfInfo.strings;
    }

    @Override
    public void explain(List<String> permissions) {
    }
}
