package com.obvotec.agylia.agylia.y;

import static org.junit.Assert.assertEquals;

import android.view.LayoutInflater;

import androidx.databinding.DataBindingUtil;

import com.obvotec.agylia.agylia.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** DataBindingUtil.inflate of the certificate row, as CertificateDataAdapter makes its rows. */
@RunWith(RobolectricTestRunner.class)
public class CertificateItemBindingTest {

    @Test
    public void inflatingTheCertificateRowGivesItsBindingAndShowsTheBoundTexts() {
        TextPairBinding binding = DataBindingUtil.inflate(
                LayoutInflater.from(RuntimeEnvironment.getApplication()), R.layout.certificate_item_layout, null, false);
        binding.setTitle("1 Mar 2024");
        binding.setSubtitle("Fire safety");
        binding.executePendingBindings();

        assertEquals("1 Mar 2024", binding.title.getText().toString());
        assertEquals("Fire safety", binding.subtitle.getText().toString());
    }
}
