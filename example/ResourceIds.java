/*
 * Prints three generated resource ids in hexadecimal: a layout, a string, and the attribute id
 * stored in the CircleImageView styleable array at its border-width index.
 */
import com.google.android.gms.R;

public class ResourceIds
{
    public static void main(final String[] args) {
        System.out.println("R.layout.events = 0x" + Integer.toHexString(R.layout.events));
        System.out.println("R.string.app_name = 0x" + Integer.toHexString(R.string.app_name));
        System.out.println("R.styleable.CircleImageView[R.styleable.CircleImageView_civ_border_width] = 0x"
                + Integer.toHexString(R.styleable.CircleImageView[R.styleable.CircleImageView_civ_border_width]));
    }
}
