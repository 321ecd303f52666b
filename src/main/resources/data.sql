-- Seed rows the code reads at start; later issues fill this in.
SELECT 1;
