/*
 * Wraps YuloreInfoLoader.buildInfo as an RxJava Function that builds info for the stored number
 * with no recognition result.
 */
package a.c.f.incall;

import com.ixlalor.superyellowpage.RecognitionTelephone;

import io.reactivex.rxjava3.functions.Function;

public class YuloreInfoFunction implements Function<String, YuloreInfoLoader.YuloreInfo> {

    public final YuloreInfoLoader owner;
    public final String number;

    public YuloreInfoFunction(YuloreInfoLoader owner, String number) {
        this.owner = owner;
        this.number = number;
    }

    @Override
    public YuloreInfoLoader.YuloreInfo apply(String o) {
        // The argument o is ignored; the number given to the constructor is used instead.
        return owner.buildInfo(number, (RecognitionTelephone) null);
    }
}
