// Placeholder: BACKEND-RIDE writes the ride routes here.
package com.solrenia.stub;

final class Rides {
    static void register(Backend b) {
    }
}
