#!/usr/bin/env bash
# Stand-in for the Cathay Bank card terminal (ECR), a device that can't be had here. Run it in the
# launch directory of the program that uses epbqrpay. Each time an in.dat stands there without an
# out.dat, it answers as an approving terminal would: out.dat is the request record with receipt
# no (4-10), approval no (57-66), auth amount = the amount (66-78), response code 0000 (78-82),
# terminal id (82-90) and reference no (90-102) filled in, the numbers counting up. Stop it with
# Ctrl-C. A real installation has the real terminal.
cd "${1:-.}" || exit 1
n=0
while true; do
  if [ -f in.dat ] && [ ! -f out.dat ]; then
    rec=$(cat in.dat)
    if [ ${#rec} -ge 102 ]; then
      n=$((n + 1))
      printf -v answer '%s%06d%s%09d%s0000TERM0001%012d%s' "${rec:0:4}" "$n" "${rec:10:47}" "$n" \
        "${rec:33:12}" "$n" "${rec:102}"
      printf '%s' "$answer" > out.dat.tmp && mv out.dat.tmp out.dat
      echo "answered ${rec:0:2} with receipt $(printf %06d "$n")"
    fi
  fi
  sleep 0.2
done
