/*
 * A Robolectric test that walks the shop. It picks the shop entry from the main menu, then lays
 * out the shop list and reads its rows. From the cart it opens a book's detail and goes back, then
 * opens a book from the shop list itself. Helpers force a layout pass so a RecyclerView's rows
 * exist as children, then read text from a row's views.
 */
package com.pelmelix.Gets.push;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pelmelix.Gets.Activity.BooksDetailActivity;
import com.pelmelix.Gets.Activity.MainActivity;
import com.pelmelix.Gets.Activity.MyCartActivity;
import com.pelmelix.Gets.R;
import com.pelmelix.Gets.TestSupport;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J43: the shop (Resources) lists its books, opens the cart, and a book opens its detail page. */
@RunWith(RobolectricTestRunner.class)
public class ShopTest {
    /**
     * Position of the shop entry in the menu list; performItemClick receives it as both position
     * and id.
     */
    private static final int RESOURCES = 13;

    @Before
    public void setUp() {
        TestSupport.freshBackend();
    }

    @Test
    public void resourcesListBooksAndLeadToTheCartAndABooksDetails() {
        MainActivity main = TestSupport.loginActivatedUser("9876513101", "Meera");
        ((ListView) main.findViewById(R.id.listViewMenu)).performItemClick(null, RESOURCES, RESOURCES);
        // Lets the menu's item-click handling and the fragment change it posts finish before the
        // list is read.
        shadowOf(Looper.getMainLooper()).idle();

        RecyclerView shop = main.findViewById(R.id.my_recycler_shop);
        // The shop lists five books; the first row's name, price and review are checked, then the
        // fifth row's name.
        assertEquals(5, rowCount(shop));
        View first = rowAt(shop, 0);
        assertEquals("Book Name 1", text(first, R.id.tv_centreName));
        assertEquals("1000", text(first, R.id.tv_price));
        assertEquals("5", text(first, R.id.tv_review));
        assertEquals("Book Name 5", text(rowAt(shop, 4), R.id.tv_centreName));

        TestSupport.click(main, R.id.cartViewHeading);
        // waitForStart returns the intent the main screen started; launch builds the cart screen
        // from it.
        MyCartActivity cart = TestSupport.launch(TestSupport.waitForStart(main), MyCartActivity.class);
        RecyclerView cartList = cart.findViewById(R.id.myRecyclerCart);
        // The cart holds two books, and its second row is "Book Name 2".
        assertEquals(2, rowCount(cartList));
        assertEquals("Book Name 2", text(rowAt(cartList, 1), R.id.tv_centreName));

        rowAt(cartList, 1).performClick();
        Intent detail = TestSupport.waitForStart(cart);
        BooksDetailActivity book = TestSupport.launch(detail, BooksDetailActivity.class);
        TestSupport.click(book, R.id.tv_back);
        // Back on the detail screen finishes it.
        assertEquals(true, book.isFinishing());

        // The shop list on the main screen still opens a book's detail after the cart visit.
        rowAt(shop, 2).performClick();
        TestSupport.launch(TestSupport.waitForStart(main), BooksDetailActivity.class);
    }

    /** Lays the list out as the screen would, so its rows exist. */
    private static int rowCount(RecyclerView list) {
        // A RecyclerView in a test has no children until it is measured and laid out. An exact 480
        // by 4000 area is tall enough for these lists, so the child count gives the rows that were
        // laid out.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 4000);
        return list.getChildCount();
    }

    private static View rowAt(RecyclerView list, int position) {
        // Needs a layout pass first (rowCount); until then there is no holder for the position.
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
