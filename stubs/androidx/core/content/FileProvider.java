// Stand-in for androidx.core's FileProvider (not on Maven Central): the support library's FileProvider under the androidx name.
package androidx.core.content;

public class FileProvider extends android.support.v4.content.FileProvider {
}
