/*
 * Replacement for tyrantgit:explosionfield's ExplosionField (not served here): a transparent layer
 * over the activity's window in which a view bursts into particles of its own colours and vanishes.
 */
package tyrantgit.explosionfield;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ExplosionField extends View {

    private static final int GRID = 8;
    private static final long DURATION = 1000;

    private final List<float[]> particles = new ArrayList<>();
    private final Paint paint = new Paint();
    private float fraction;

    private ExplosionField(Activity activity) {
        super(activity);
    }

    public static ExplosionField attach2Window(Activity activity) {
        ViewGroup root = activity.getWindow().getDecorView().findViewById(android.R.id.content);
        ExplosionField field = new ExplosionField(activity);
        root.addView(field, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return field;
    }

    public void explode(final View view) {
        Rect rect = new Rect();
        view.getGlobalVisibleRect(rect);
        int[] location = new int[2];
        getLocationOnScreen(location);
        rect.offset(-location[0], -location[1]);
        int width = Math.max(view.getWidth(), 1), height = Math.max(view.getHeight(), 1);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        Random random = new Random();
        // Each particle is {x, y, dx, dy, colour}: it starts on a grid point of the view and flies
        // off in a random direction, in the colour of the view's pixel there.
        for (int i = 0; i < GRID; i++) {
            for (int j = 0; j < GRID; j++) {
                int px = width * i / GRID, py = height * j / GRID;
                particles.add(new float[]{rect.left + px, rect.top + py, (random.nextFloat() - 0.5f) * 4 * width,
                        (random.nextFloat() - 0.5f) * 4 * height, bitmap.getPixel(px, py)});
            }
        }
        view.animate().scaleX(0f).scaleY(0f).alpha(0f).setDuration(150).start();
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f).setDuration(DURATION);
        animator.addUpdateListener(animation -> {
            fraction = (float) animation.getAnimatedValue();
            invalidate();
        });
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (float[] particle : particles) {
            paint.setColor((int) particle[4]);
            paint.setAlpha((int) (paint.getAlpha() * (1 - fraction)));
            float x = particle[0] + particle[2] * fraction, y = particle[1] + particle[3] * fraction;
            canvas.drawRect(x, y, x + 6, y + 6, paint);
        }
    }
}
